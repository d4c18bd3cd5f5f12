/*
 * Card details for paying with a new card: cardholder name, full PAN, expiry date, security code,
 * postal code, an optional email and a save flag. The constructor is private, so instances come
 * only from Builder.build. build rejects a missing required field and turns a missing save flag
 * into false. It fills PaymentData's getEmailAddress with a value that may be null. Equality and
 * hashing cover all seven fields.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NewCardPaymentData implements PaymentData {

	@Nonnull
	private final String cardholderName;

	@Nonnull
	private final String fullPAN;

	@Nonnull
	private final String cardExpiryDate;

	@Nonnull
	private final String securityCode;

	@Nonnull
	private final String postalCode;

	@Nullable
	private final String emailAddress;

	/**
	 * Boxed, but never null in a built instance, because build replaces a missing value with
	 * false.
	 */
	@Nonnull
	private final Boolean shouldSave;

	/**
	 * Private, so every instance has passed the required-field checks in Builder.build.
	 */
	private NewCardPaymentData(@Nonnull final String cardholderName,
							   @Nonnull final String fullPAN,
							   @Nonnull final String cardExpiryDate,
							   @Nonnull final String securityCode,
							   @Nonnull final String postalCode,
							   @Nullable final String emailAddress,
							   @Nonnull final Boolean shouldSave) {
		this.cardholderName = cardholderName;
		this.fullPAN = fullPAN;
		this.cardExpiryDate = cardExpiryDate;
		this.securityCode = securityCode;
		this.postalCode = postalCode;
		this.emailAddress = emailAddress;
		this.shouldSave = shouldSave;
	}

	@Nonnull
	public String getCardholderName() {
		return cardholderName;
	}

	@Nonnull
	public String getFullPAN() {
		return fullPAN;
	}

	@Nonnull
	public String getCardExpiryDate() {
		return cardExpiryDate;
	}

	@Nonnull
	public String getSecurityCode() {
		return securityCode;
	}

	@Nonnull
	public String getPostalCode() {
		return postalCode;
	}

	@Override
	@Nullable
	public String getEmailAddress() {
		return emailAddress;
	}

	@Nonnull
	public Boolean getShouldSave() {
		return shouldSave;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final NewCardPaymentData that = (NewCardPaymentData) obj;
		// Returns false at the first mismatch. The five required strings are compared with plain
		// equals because build guarantees they are non-null.
		if (!cardholderName.equals(that.cardholderName)) {
			return false;
		}
		if (!fullPAN.equals(that.fullPAN)) {
			return false;
		}
		if (!cardExpiryDate.equals(that.cardExpiryDate)) {
			return false;
		}
		if (!securityCode.equals(that.securityCode)) {
			return false;
		}
		if (!postalCode.equals(that.postalCode)) {
			return false;
		}
		// Two null emails match; a null email and a non-null one do not.
		if (emailAddress != null ? !emailAddress.equals(that.emailAddress) : that.emailAddress != null) {
			return false;
		}
		return shouldSave.equals(that.shouldSave);
	}

	@Override
	public int hashCode() {
		// Folds the seven fields in equals order as result = 31 * result + fieldHash; a null email
		// adds 0. With two fields a and b this gives 31 * a.hashCode() + b.hashCode().
		int result = cardholderName.hashCode();
		result = 31 * result + fullPAN.hashCode();
		result = 31 * result + cardExpiryDate.hashCode();
		result = 31 * result + securityCode.hashCode();
		result = 31 * result + postalCode.hashCode();
		result = 31 * result + (emailAddress != null ? emailAddress.hashCode() : 0);
		result = 31 * result + shouldSave.hashCode();
		return result;
	}

	/**
	 * A mutable builder whose fields stay null until set; each setter returns this so calls can be
	 * chained.
	 */
	public static class Builder {

		@Nullable
		private String cardholderName;

		@Nullable
		private String fullPAN;

		@Nullable
		private String cardExpiryDate;

		@Nullable
		private String securityCode;

		@Nullable
		private String postalCode;

		@Nullable
		private String emailAddress;

		@Nullable
		private Boolean shouldSave;

		@Nonnull
		public Builder setCardholderName(@Nonnull final String cardholderName) {
			this.cardholderName = cardholderName;
			return this;
		}

		@Nonnull
		public Builder setFullPAN(@Nonnull final String fullPAN) {
			this.fullPAN = fullPAN;
			return this;
		}

		@Nonnull
		public Builder setCardExpiryDate(@Nonnull final String cardExpiryDate) {
			this.cardExpiryDate = cardExpiryDate;
			return this;
		}

		@Nonnull
		public Builder setSecurityCode(@Nonnull final String securityCode) {
			this.securityCode = securityCode;
			return this;
		}

		@Nonnull
		public Builder setPostalCode(@Nonnull final String postalCode) {
			this.postalCode = postalCode;
			return this;
		}

		@Nonnull
		public Builder setEmailAddress(@Nullable final String emailAddress) {
			this.emailAddress = emailAddress;
			return this;
		}

		@Nonnull
		public Builder setShouldSave(@Nonnull final Boolean shouldSave) {
			this.shouldSave = shouldSave;
			return this;
		}

		/**
		 * Every field but email and shouldSave must have been set, otherwise TalroVoSdkException
		 * names the first one missing, checked in this order.
		 */
		@Nonnull
		public NewCardPaymentData build() {
			// Example: if both the cardholder name and the postal code are unset, the exception
			// says "Card holder name required".
			if (cardholderName == null) {
				throw new TalroVoSdkException("Card holder name required");
			}
			if (fullPAN == null) {
				throw new TalroVoSdkException("Full PAN required");
			}
			if (cardExpiryDate == null) {
				throw new TalroVoSdkException("Card expiry date required");
			}
			if (securityCode == null) {
				throw new TalroVoSdkException("Security code required");
			}
			if (postalCode == null) {
				throw new TalroVoSdkException("Postal code required");
			}
			// Writes to the builder's own field, so a later build on the same builder also gets
			// false unless setShouldSave is called again.
			if (shouldSave == null) {
				shouldSave = false;
			}

			return new NewCardPaymentData(cardholderName, fullPAN, cardExpiryDate, securityCode, postalCode,
					emailAddress, shouldSave);
		}
	}
}
