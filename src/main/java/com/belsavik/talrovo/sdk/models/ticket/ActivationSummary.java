/*
 * Holds a ticket's activation figures in final fields that are fixed when the object is built:
 * counts as Integer, the duration as a Long, three optional timestamps and an optional disclaimer.
 * Every Date goes through CopyUtils.nullableCopyOf both when it is stored and when a getter
 * returns it, while the other fields are handed back as stored. equals and hashCode cover all
 * eight fields, and every field except activationsUsed may be null.
 */
package com.belsavik.talrovo.sdk.models.ticket;

import com.belsavik.talrovo.sdk.helpers.CopyUtils;
import com.belsavik.talrovo.sdk.models.common.TextBlock;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A ticket's activations as shown to the user: how many were used and allowed (no maximum means
 * unlimited), how long an activation lasts (milliseconds), and the first and latest activation's
 * times.
 */
public class ActivationSummary {

    @Nonnull private final Integer activationsUsed;
    /**
     * The class works out no remaining count. Callers compare this with activationsUsed
     * themselves: with 5 allowed and 5 used, nothing is left, and with null there is no cap.
     */
    @Nullable private final Integer maxActivations;
    /**
     * In milliseconds, so 3600000 is one hour. Boxed so that an unset duration stays null rather
     * than 0.
     */
    @Nullable private final Long activationDuration;
    private final boolean eligibleForImplicitActivation;
    @Nullable private final Date firstActivated;
    @Nullable private final Date activationStart;
    @Nullable private final Date activationEnd;
    @Nullable private final TextBlock activationDisclaimer;

    public ActivationSummary(@Nonnull final Integer activationsUsed,
                             @Nullable final Integer maxActivations,
                             @Nullable final Long activationDuration,
                             final boolean eligibleForImplicitActivation,
                             @Nullable final Date firstActivated,
                             @Nullable final Date activationStart,
                             @Nullable final Date activationEnd,
                             @Nullable final TextBlock activationDisclaimer) {
        // Stored without a check. equals calls activationsUsed.equals directly, so it must be
        // non-null, as annotated.
        this.activationsUsed = activationsUsed;
        this.maxActivations = maxActivations;
        this.activationDuration = activationDuration;
        this.eligibleForImplicitActivation = eligibleForImplicitActivation;
        // nullableCopyOf accepts null, so a timestamp for an activation that never happened is
        // stored as null.
        this.firstActivated = CopyUtils.nullableCopyOf(firstActivated);
        this.activationStart = CopyUtils.nullableCopyOf(activationStart);
        this.activationEnd = CopyUtils.nullableCopyOf(activationEnd);
        this.activationDisclaimer = activationDisclaimer;
    }

    @Nonnull
    public Integer getActivationsUsed() {
        return activationsUsed;
    }

    @Nullable
    public Integer getMaxActivations() {
        return maxActivations;
    }

    @Nullable
    public Long getActivationDuration() {
        return activationDuration;
    }

    public boolean isEligibleForImplicitActivation() {
        return eligibleForImplicitActivation;
    }

    /**
     * Each date getter goes through the same helper the constructor used, not the bare field.
     */
    @Nullable
    public Date getFirstActivated() {
        return CopyUtils.nullableCopyOf(firstActivated);
    }

    @Nullable
    public Date getActivationStart() {
        return CopyUtils.nullableCopyOf(activationStart);
    }

    @Nullable
    public Date getActivationEnd() {
        return CopyUtils.nullableCopyOf(activationEnd);
    }

    @Nullable
    public TextBlock getActivationDisclaimer() {
        return activationDisclaimer;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ActivationSummary that = (ActivationSummary) o;
        // The primitive boolean is compared first with ==. The Dates compare by their millisecond
        // value through Date.equals. A null on only one side makes the objects unequal, for
        // example maxActivations null against 3.
        return eligibleForImplicitActivation == that.eligibleForImplicitActivation
                && activationsUsed.equals(that.activationsUsed)
                && Objects.equals(maxActivations, that.maxActivations)
                && Objects.equals(activationDuration, that.activationDuration)
                && Objects.equals(firstActivated, that.firstActivated)
                && Objects.equals(activationStart, that.activationStart)
                && Objects.equals(activationEnd, that.activationEnd)
                && Objects.equals(activationDisclaimer, that.activationDisclaimer);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the boolean and accepts the nullable fields. It hashes the same eight
        // fields that equals compares, which keeps the two consistent.
        return Objects.hash(activationsUsed, maxActivations, activationDuration,
                eligibleForImplicitActivation, firstActivated, activationStart, activationEnd,
                activationDisclaimer);
    }
}
