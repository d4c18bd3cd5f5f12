/*
 * Holds six facts about a ticket's usage period in final fields. The expiry date is the only
 * reference field and it is required. It goes through CopyUtils.copyOf both when it is stored and
 * when the getter returns it. equals and hashCode cover all six fields. No field depends on
 * another here: the flags and the duration are stored exactly as the constructor receives them.
 */
package com.belsavik.talrovo.sdk.models.ticket;

import com.belsavik.talrovo.sdk.helpers.CopyUtils;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Whether a ticket is limited to usage periods and is in one now, how long the period in use lasts
 * (milliseconds) and when it ends, and which warning the ticket screen should show about it.
 */
public class UsagePeriodInfo {

    private final boolean usagePeriodTicket;
    private final boolean inUsagePeriod;
    /**
     * A primitive long, so it cannot be null, and an unset duration reads as 0. For example,
     * 86400000 is one day.
     */
    private final long effectiveDurationMillis;
    /**
     * Required even when usagePeriodTicket is false, because the constructor passes it to copyOf,
     * the non-null variant of the helper.
     */
    @Nonnull private final Date expiryDate;
    private final boolean durationWarningNeeded;
    private final boolean useItOrLoseItWarningNeeded;

    public UsagePeriodInfo(final boolean usagePeriodTicket,
                           final boolean inUsagePeriod,
                           final long effectiveDurationMillis,
                           @Nonnull final Date expiryDate,
                           final boolean durationWarningNeeded,
                           final boolean useItOrLoseItWarningNeeded) {
        this.usagePeriodTicket = usagePeriodTicket;
        this.inUsagePeriod = inUsagePeriod;
        this.effectiveDurationMillis = effectiveDurationMillis;
        this.expiryDate = CopyUtils.copyOf(expiryDate);
        this.durationWarningNeeded = durationWarningNeeded;
        this.useItOrLoseItWarningNeeded = useItOrLoseItWarningNeeded;
    }

    public boolean isUsagePeriodTicket() {
        return usagePeriodTicket;
    }

    public boolean isInUsagePeriod() {
        return inUsagePeriod;
    }

    public long getEffectiveDurationMillis() {
        return effectiveDurationMillis;
    }

    @Nonnull
    public Date getExpiryDate() {
        return CopyUtils.copyOf(expiryDate);
    }

    public boolean isDurationWarningNeeded() {
        return durationWarningNeeded;
    }

    public boolean isUseItOrLoseItWarningNeeded() {
        return useItOrLoseItWarningNeeded;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final UsagePeriodInfo that = (UsagePeriodInfo) o;
        // Primitives are compared with ==. expiryDate is compared through Date.equals, which means
        // equal millisecond values, and it is dereferenced directly because it is declared
        // non-null.
        return usagePeriodTicket == that.usagePeriodTicket
                && inUsagePeriod == that.inUsagePeriod
                && effectiveDurationMillis == that.effectiveDurationMillis
                && expiryDate.equals(that.expiryDate)
                && durationWarningNeeded == that.durationWarningNeeded
                && useItOrLoseItWarningNeeded == that.useItOrLoseItWarningNeeded;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the primitives and hashes the same six fields that equals compares.
        return Objects.hash(usagePeriodTicket, inUsagePeriod, effectiveDurationMillis, expiryDate,
                durationWarningNeeded, useItOrLoseItWarningNeeded);
    }
}
