/*
 * Immutable description of how an order can be paid: flags for saving, new cards, 3DS and stored
 * value; saved cards; deprecated payment-type strings; web payment options; stored-value info;
 * split-payment options; and a Google Pay option. FinalisedOrder holds one as
 * availablePaymentOptions. The three lists pass through ImmutableLists.copyOf, and the other
 * objects are stored as given. Equality and hashing cover all ten fields.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.models.storedvalue.StoredValueInfo;

import java.util.List;
import java.util.Objects;

public class PaymentOptions {

	private final boolean canSave;

	private final boolean supportsNewCards;

	private final boolean supports3ds;

	private final boolean supportsStoredValue;

	/**
	 * Held as Card values, so comparing the list relies on Card.equals, which checks all five card
	 * fields.
	 */
	private final List<Card> savedCards;

	/**
	 * Still stored, compared and hashed, so two instances that differ only in these strings are
	 * unequal.
	 */
	@Deprecated
	private final List<String> paymentTypes;

	private final List<WebPaymentOption> webPaymentOptions;

	private final StoredValueInfo storedValueInfo;

	private final SplitPaymentOptions splitPaymentOptions;

	private final GooglePayPaymentOption googlePayPaymentOption;

	public PaymentOptions(final boolean canSave,
						  final boolean supportsNewCards,
						  final boolean supports3ds,
						  final boolean supportsStoredValue,
						  final List<Card> savedCards,
						  final List<String> paymentTypes,
						  final List<WebPaymentOption> webPaymentOptions,
						  final StoredValueInfo storedValueInfo,
						  final SplitPaymentOptions splitPaymentOptions,
						  final GooglePayPaymentOption googlePayPaymentOption) {
		this.canSave = canSave;
		this.supportsNewCards = supportsNewCards;
		this.supports3ds = supports3ds;
		this.supportsStoredValue = supportsStoredValue;
		// Only the three lists go through ImmutableLists.copyOf; the remaining fields keep the
		// references passed in.
		this.savedCards = ImmutableLists.copyOf(savedCards);
		this.paymentTypes = ImmutableLists.copyOf(paymentTypes);
		this.webPaymentOptions = ImmutableLists.copyOf(webPaymentOptions);
		this.storedValueInfo = storedValueInfo;
		this.splitPaymentOptions = splitPaymentOptions;
		this.googlePayPaymentOption = googlePayPaymentOption;
	}

	public boolean canSave() {
		return canSave;
	}

	public boolean supportsNewCards() {
		return supportsNewCards;
	}

	public boolean supports3ds() {
		return supports3ds;
	}

	public boolean supportsStoredValue() {
		return supportsStoredValue;
	}

	public List<Card> getSavedCards() {
		return savedCards;
	}

	@Deprecated
	public List<String> getPaymentTypes() {
		return paymentTypes;
	}

	public List<WebPaymentOption> getWebPaymentOptions() {
		return webPaymentOptions;
	}

	public StoredValueInfo getStoredValueInfo() {
		return storedValueInfo;
	}

	public SplitPaymentOptions getSplitPaymentOptions() {
		return splitPaymentOptions;
	}

	public GooglePayPaymentOption getGooglePayPaymentOption() {
		return googlePayPaymentOption;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final PaymentOptions that = (PaymentOptions) obj;
		// The lists are compared with plain equals, so they must be non-null in this object. The
		// stored-value, split-payment and Google Pay objects go through Objects.equals, so each
		// may be null and matches only null.
		return !(supportsNewCards != that.supportsNewCards
				|| supports3ds != that.supports3ds
				|| supportsStoredValue != that.supportsStoredValue
				|| canSave != that.canSave
				|| !savedCards.equals(that.savedCards)
				|| !paymentTypes.equals(that.paymentTypes)
				|| !webPaymentOptions.equals(that.webPaymentOptions)
				|| !Objects.equals(storedValueInfo, that.storedValueInfo)
				|| !Objects.equals(splitPaymentOptions, that.splitPaymentOptions)
				|| !Objects.equals(googlePayPaymentOption, that.googlePayPaymentOption));
	}

	@Override
	public int hashCode() {
		// Hashes the same ten fields as equals, with the four booleans boxed by Objects.hash, so
		// equal instances share a hash.
		return Objects.hash(supportsNewCards, supports3ds, supportsStoredValue, canSave,
				savedCards, paymentTypes, webPaymentOptions, storedValueInfo, splitPaymentOptions,
				googlePayPaymentOption);
	}
}
