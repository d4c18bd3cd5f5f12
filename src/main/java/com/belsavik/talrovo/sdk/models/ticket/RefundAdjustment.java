package com.belsavik.talrovo.sdk.models.ticket;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An amount taken off a refund, and why (a fee, a used part of the ticket...).
 */
public class RefundAdjustment {

    @Nullable private final String reason;
    @Nonnull private final Price amount;

    /**
     * reason may be null. The amount is a Price in minor units.
     */
    public RefundAdjustment(@Nullable final String reason, @Nonnull final Price amount) {
        this.reason = reason;
        this.amount = amount;
    }

    @Nullable
    public String getReason() {
        return reason;
    }

    @Nonnull
    public Price getAmount() {
        return amount;
    }
}
