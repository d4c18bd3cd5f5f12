/*
 * Immutable result of finalising an order: its id, line items, amount due, the ways it can be
 * paid, total price, transaction fee and origin and destination stations. Everything is set once
 * in the constructor and only read back through getters. The line items pass through
 * ImmutableLists.copyOf instead of being stored as given. Equality and hashing cover all eight
 * fields.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.List;
import java.util.Objects;

public class FinalisedOrder {

	private final String finalisedOrderId;

	private final List<LineItem> lineItems;

	private final Price paymentDue;

	private final PaymentOptions availablePaymentOptions;

	private final Price totalPrice;

	private final Price transactionFee;

	private final Station originStation;

	private final Station destinationStation;

	public FinalisedOrder(final String finalisedOrderId,
						  final List<LineItem> lineItems,
						  final Price paymentDue,
						  final PaymentOptions availablePaymentOptions,
						  final Price totalPrice,
						  final Price transactionFee,
						  final Station originStation,
						  final Station destinationStation) {

		this.finalisedOrderId = finalisedOrderId;
		// The getter returns this stored list, not the list the caller passed in.
		this.lineItems = ImmutableLists.copyOf(lineItems);
		this.paymentDue = paymentDue;
		this.availablePaymentOptions = availablePaymentOptions;
		this.totalPrice = totalPrice;
		this.transactionFee = transactionFee;
		this.originStation = originStation;
		this.destinationStation = destinationStation;
	}

	public String getFinalisedOrderId() {
		return finalisedOrderId;
	}

	public List<LineItem> getLineItems() {
		return lineItems;
	}

	public Price getPaymentDue() {
		return paymentDue;
	}

	public PaymentOptions getAvailablePaymentOptions() {
		return availablePaymentOptions;
	}

	public Price getTotalPrice() {
		return totalPrice;
	}

	public Price getTransactionFee() {
		return transactionFee;
	}

	public Station getOriginStation() {
		return originStation;
	}

	public Station getDestinationStation() {
		return destinationStation;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final FinalisedOrder that = (FinalisedOrder) obj;
		// Calls equals directly on the first five fields, so they must be non-null in this object.
		// transactionFee and both stations go through Objects.equals, so each of them may be null
		// and matches only another null. Because PaymentOptions.equals compares all of its own
		// fields, two orders that differ only in one payment flag or saved card are unequal.
		return !(!finalisedOrderId.equals(that.finalisedOrderId)
				|| !lineItems.equals(that.lineItems)
				|| !availablePaymentOptions.equals(that.availablePaymentOptions)
				|| !paymentDue.equals(that.paymentDue)
				|| !totalPrice.equals(that.totalPrice)
				|| !Objects.equals(transactionFee, that.transactionFee)
				|| !Objects.equals(originStation, that.originStation)
				|| !Objects.equals(destinationStation, that.destinationStation));
	}

	@Override
	public int hashCode() {
		// Uses the same eight fields as equals (in a different order), which keeps the hashes of
		// equal orders equal; null fields each add 0.
		return Objects.hash(finalisedOrderId, lineItems, availablePaymentOptions, paymentDue, totalPrice,
				transactionFee, originStation, destinationStation);
	}
}
