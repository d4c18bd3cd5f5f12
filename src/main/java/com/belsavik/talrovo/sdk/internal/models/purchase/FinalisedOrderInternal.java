/*
 * Carries the details of an order once it has been finalised: its identifier, line items, amounts,
 * payment options, and optional stations and stored value ledger position. The nine fields are set
 * once in the constructor and read through getters; nothing recomputes or validates them. The
 * first five are marked non-null and the last four may be null, and equals treats the two groups
 * differently.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.purchase.LineItem;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Models a finalised order.
 */

public class FinalisedOrderInternal {
    @Nonnull
    private final String finalisedOrderId;
    @Nonnull
    private final List<LineItem> lineItems;
    @Nonnull
    private final Price paymentDue;
    @Nonnull
    private final PaymentOptionsInternal paymentOptions;
    @Nonnull
    private final Price totalPrice;
    @Nullable
    private final Price transactionFee;
    @Nullable
    private final Station originStation;
    @Nullable
    private final Station destinationStation;
    @Nullable
    private final String storedValueLedgerPosition;

    /**
     * No checks run here; the annotations are the only guard. The line item list is stored as the
     * very instance passed in, so a caller that later changes that list also changes what
     * getLineItems returns and what equals and hashCode see.
     */
    public FinalisedOrderInternal(@Nonnull final String finalisedOrderId,
            @Nonnull final List<LineItem> lineItems,
            @Nonnull final Price paymentDue,
            @Nonnull final PaymentOptionsInternal paymentOptions,
            @Nonnull final Price totalPrice,
            @Nullable final Price transactionFee,
            @Nullable final Station originStation,
            @Nullable final Station destinationStation,
            @Nullable final String storedValueLedgerPosition) {
        this.finalisedOrderId = finalisedOrderId;
        this.lineItems = lineItems;
        this.paymentDue = paymentDue;
        this.paymentOptions = paymentOptions;
        this.totalPrice = totalPrice;
        this.transactionFee = transactionFee;
        this.originStation = originStation;
        this.destinationStation = destinationStation;
        this.storedValueLedgerPosition = storedValueLedgerPosition;
    }

    @Nonnull
    public String getFinalisedOrderId() {
        return finalisedOrderId;
    }

    @Nonnull
    public List<LineItem> getLineItems() {
        return lineItems;
    }

    @Nonnull
    public Price getPaymentDue() {
        return paymentDue;
    }

    @Nonnull
    public PaymentOptionsInternal getPaymentOptions() {
        return paymentOptions;
    }

    @Nonnull
    public Price getTotalPrice() {
        return totalPrice;
    }

    @Nullable
    public Price getTransactionFee() {
        return transactionFee;
    }

    @Nullable
    public Station getOriginStation() {
        return originStation;
    }

    @Nullable
    public Station getDestinationStation() {
        return destinationStation;
    }

    @Nullable
    public String getStoredValueLedgerPosition() {
        return storedValueLedgerPosition;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final FinalisedOrderInternal that = (FinalisedOrderInternal) o;
        // Required fields are compared by calling equals on them directly, while the four nullable
        // ones go through Objects.equals. Two orders that both lack a transaction fee therefore
        // still compare equal, but one with a fee and one without do not.
        return finalisedOrderId.equals(that.finalisedOrderId)
                && lineItems.equals(that.lineItems)
                && paymentDue.equals(that.paymentDue)
                && paymentOptions.equals(that.paymentOptions)
                && totalPrice.equals(that.totalPrice)
                && Objects.equals(transactionFee, that.transactionFee)
                && Objects.equals(originStation, that.originStation)
                && Objects.equals(destinationStation, that.destinationStation)
                && Objects.equals(storedValueLedgerPosition, that.storedValueLedgerPosition);
    }

    @Override
    public int hashCode() {
        // Covers exactly the nine fields compared in equals, so equal orders hash alike; a null
        // optional field contributes zero to the combined hash.
        return Objects.hash(finalisedOrderId,
                lineItems,
                paymentDue,
                paymentOptions,
                totalPrice,
                transactionFee,
                originStation,
                destinationStation,
                storedValueLedgerPosition);
    }


}
