/*
 * Holds one refund quote as read-only values. The constructor stores the purchase id and both
 * prices as given and passes each of the three lists through ImmutableLists.copyOf, and each
 * getter returns its stored field. There are no setters, so a changed quote needs a new object.
 */
package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.models.ticket.Price;
import com.belsavik.talrovo.sdk.models.ticket.RefundAdjustment;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * What the back end would refund for a ticket group: the purchase it belongs to, what was paid and
 * what would come back after the adjustments, and which of the group's tickets can be refunded.
 */
public class RefundDetails {

    @Nonnull
    private final String purchaseId;
    @Nonnull
    private final Price purchasePrice;
    @Nonnull
    private final Price refundAmount;
    /**
     * This class does no arithmetic with the adjustments. refundAmount is kept as the back end
     * sent it and is not recomputed from purchasePrice and these entries.
     */
    @Nonnull
    private final List<RefundAdjustment> refundAdjustments;
    /**
     * The two id lists are stored independently. Nothing here checks that they are disjoint or
     * that together they cover every ticket in the group.
     */
    @Nonnull
    private final List<String> refundableTicketIds;
    @Nonnull
    private final List<String> nonRefundableTicketIds;

    public RefundDetails(@Nonnull final String purchaseId,
                         @Nonnull final Price purchasePrice,
                         @Nonnull final Price refundAmount,
                         @Nonnull final List<RefundAdjustment> refundAdjustments,
                         @Nonnull final List<String> refundableTicketIds,
                         @Nonnull final List<String> nonRefundableTicketIds) {
        this.purchaseId = purchaseId;
        this.purchasePrice = purchasePrice;
        this.refundAmount = refundAmount;
        this.refundAdjustments = ImmutableLists.copyOf(refundAdjustments);
        this.refundableTicketIds = ImmutableLists.copyOf(refundableTicketIds);
        this.nonRefundableTicketIds = ImmutableLists.copyOf(nonRefundableTicketIds);
    }

    @Nonnull
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nonnull
    public Price getPurchasePrice() {
        return purchasePrice;
    }

    @Nonnull
    public Price getRefundAmount() {
        return refundAmount;
    }

    @Nonnull
    public List<RefundAdjustment> getRefundAdjustments() {
        return refundAdjustments;
    }

    @Nonnull
    public List<String> getRefundableTicketIds() {
        return refundableTicketIds;
    }

    @Nonnull
    public List<String> getNonRefundableTicketIds() {
        return nonRefundableTicketIds;
    }
}
