package com.belsavik.talrovo.sdk.internal.models.ticket;

import javax.annotation.Nonnull;

/**
 * The period a ticket may be used in, as epoch milliseconds; the end is exclusive.
 */
public class ValidityPeriod {

    @Nonnull
    private final Long validFromTimestamp;
    @Nonnull
    private final Long validToTimestamp;

    /**
     * The end is exclusive, so a time t is inside when from <= t < to. With from 1000 and to 2000,
     * 1999 is inside and 2000 is not.
     */
    public ValidityPeriod(@Nonnull final Long validFromTimestamp, @Nonnull final Long validToTimestamp) {
        this.validFromTimestamp = validFromTimestamp;
        this.validToTimestamp = validToTimestamp;
    }

    @Nonnull
    public Long getValidFromTimestamp() {
        return validFromTimestamp;
    }

    @Nonnull
    public Long getValidToTimestamp() {
        return validToTimestamp;
    }
}
