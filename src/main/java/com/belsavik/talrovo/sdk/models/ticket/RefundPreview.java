/*
 * Gathers what a refund preview reports: purchase and group ids, two Prices, the adjustments, and
 * the ticket ids split into refundable and non-refundable. The three lists pass once through
 * ImmutableLists.copyOf when the object is built, and the getters return the stored results
 * unchanged. The class computes nothing and has no equals or hashCode, so previews compare by
 * identity.
 */
package com.belsavik.talrovo.sdk.models.ticket;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What a refund of a ticket's group would give back, shown to the user before the refund is
 * confirmed with this preview.
 */
public class RefundPreview {

    @Nonnull private final String purchaseId;
    /**
     * The only optional field. Every other field is annotated non-null.
     */
    @Nullable private final String groupId;
    @Nonnull private final Price purchasePrice;
    /**
     * Stored as given. No relation to purchasePrice or to the adjustments is computed or checked
     * here.
     */
    @Nonnull private final Price refundAmount;
    @Nonnull private final List<RefundAdjustment> refundAdjustments;
    /**
     * Together with nonRefundableTicketIds, this splits the tickets by refundability. Nothing here
     * checks that the two lists are disjoint or free of duplicates.
     */
    @Nonnull private final List<String> refundableTicketIds;
    @Nonnull private final List<String> nonRefundableTicketIds;

    public RefundPreview(@Nonnull final String purchaseId,
                         @Nullable final String groupId,
                         @Nonnull final Price purchasePrice,
                         @Nonnull final Price refundAmount,
                         @Nonnull final List<RefundAdjustment> refundAdjustments,
                         @Nonnull final List<String> refundableTicketIds,
                         @Nonnull final List<String> nonRefundableTicketIds) {
        this.purchaseId = purchaseId;
        this.groupId = groupId;
        this.purchasePrice = purchasePrice;
        this.refundAmount = refundAmount;
        // The lists go through the helper in the constructor only, so the getters below return the
        // stored result without any further call.
        this.refundAdjustments = ImmutableLists.copyOf(refundAdjustments);
        this.refundableTicketIds = ImmutableLists.copyOf(refundableTicketIds);
        this.nonRefundableTicketIds = ImmutableLists.copyOf(nonRefundableTicketIds);
    }

    @Nonnull
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nullable
    public String getGroupId() {
        return groupId;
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
