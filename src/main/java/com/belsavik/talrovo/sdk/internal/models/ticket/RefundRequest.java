/*
 * Carries what a refund call sends. Factory.create takes the ticket ids and the amount from a
 * RefundPreview, and the reason, account id and user identity from its caller. Every field is
 * final and has only a getter. The id list goes through ImmutableLists.copyOf in the constructor,
 * while the other values are stored as given.
 */
package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.ticket.Price;
import com.belsavik.talrovo.sdk.models.ticket.RefundPreview;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A request to refund the refundable tickets of a preview, for the amount the preview showed.
 */
public class RefundRequest {

    @Nonnull
    private final List<String> ticketIds;
    @Nonnull
    private final Price refundAmount;
    @Nonnull
    private final String reason;
    /**
     * This is the only nullable field. Factory.create passes the caller's value straight through,
     * so a request with no account carries null here.
     */
    @Nullable
    private final String accountId;
    @Nonnull
    private final UserIdentity userIdentity;

    public RefundRequest(@Nonnull final List<String> ticketIds,
                         @Nonnull final Price refundAmount,
                         @Nonnull final String reason,
                         @Nullable final String accountId,
                         @Nonnull final UserIdentity userIdentity) {
        this.ticketIds = ImmutableLists.copyOf(ticketIds);
        this.refundAmount = refundAmount;
        this.reason = reason;
        this.accountId = accountId;
        this.userIdentity = userIdentity;
    }

    @Nonnull
    public List<String> getTicketIds() {
        return ticketIds;
    }

    @Nonnull
    public Price getRefundAmount() {
        return refundAmount;
    }

    @Nonnull
    public String getReason() {
        return reason;
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }

    @Nonnull
    public UserIdentity getUserIdentity() {
        return userIdentity;
    }

    /**
     * The factory has no state, but it is an instance rather than a static method, so an object
     * must be created before create can be called. Each call returns a new RefundRequest.
     */
    public static class Factory {

        @Nonnull
        public RefundRequest create(@Nonnull final RefundPreview refundPreview,
                                    @Nonnull final String reason,
                                    @Nullable final String accountId,
                                    @Nonnull final UserIdentity userIdentity) {
            // Takes only the preview's refundable ticket ids and its refund amount, so the request
            // asks for exactly what the preview offered. Nothing else the preview holds is sent.
            return new RefundRequest(
                    refundPreview.getRefundableTicketIds(),
                    refundPreview.getRefundAmount(),
                    reason,
                    accountId,
                    userIdentity);
        }
    }
}
