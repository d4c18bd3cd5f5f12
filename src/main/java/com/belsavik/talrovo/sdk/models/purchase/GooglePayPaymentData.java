/*
 * Payment data for a Google Pay payment: cardholder name, email address, the Google Pay token and
 * postcode. It can be built directly, or parsed from the payment-data JSON string by
 * fromPaymentData. It fills PaymentData's getEmailAddress with a non-null email. Equality and
 * hashing cover all four strings.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayPaymentData implements PaymentData {

	@Nonnull
	private final String cardholderName;

	@Nonnull
	private final String emailAddress;

	@Nonnull
	private final String googlePayToken;

	@Nonnull
	private final String postcode;

	public GooglePayPaymentData(@Nonnull final String cardholderName,
								@Nonnull final String emailAddress,
								@Nonnull final String googlePayToken,
								@Nonnull final String postcode) {
		this.cardholderName = cardholderName;
		this.emailAddress = emailAddress;
		this.googlePayToken = googlePayToken;
		this.postcode = postcode;
	}

	@Nonnull
	public String getCardholderName() {
		return cardholderName;
	}

	@Override
	@Nonnull
	public String getEmailAddress() {
		return emailAddress;
	}

	@Nonnull
	public String getGooglePayToken() {
		return googlePayToken;
	}

	@Nonnull
	public String getPostcode() {
		return postcode;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		GooglePayPaymentData that = (GooglePayPaymentData) obj;
		// All four fields are @Nonnull, so they are compared with plain equals and no null
		// handling.
		return !(!cardholderName.equals(that.cardholderName)
				|| !emailAddress.equals(that.emailAddress)
				|| !googlePayToken.equals(that.googlePayToken)
				|| !postcode.equals(that.postcode));
	}

	@Override
	public int hashCode() {
		return Objects.hash(cardholderName, emailAddress, googlePayToken, postcode);
	}

	/**
	 * Every key is read with getJSONObject or getString, and these throw JSONException when the
	 * key is absent, so a missing key fails the whole parse rather than giving a null field. The
	 * token comes from paymentMethodData.tokenizationData.token. The email comes from the
	 * top-level email key. The name and postalCode come from
	 * paymentMethodData.info.billingAddress.
	 */
	public static GooglePayPaymentData fromPaymentData(@Nonnull final String paymentData) throws JSONException {
		final JSONObject obj = new JSONObject(paymentData);
		// This object is read twice, once for the token and once for the billing address.
		final JSONObject paymentMethodData = obj.getJSONObject("paymentMethodData");
		final String googlePayToken = paymentMethodData
				.getJSONObject("tokenizationData")
				.getString("token");
		final String emailAddress = obj.getString("email");
		final JSONObject billingAddress = paymentMethodData
				.getJSONObject("info")
				.getJSONObject("billingAddress");
		final String cardholderName = billingAddress.getString("name");
		final String postcode = billingAddress.getString("postalCode");
		return new GooglePayPaymentData(cardholderName, emailAddress, googlePayToken, postcode);
	}
}
