package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.models.common.TextBlock;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A ticket's activations: how many were used and allowed, and the window of the latest one, as
 * epoch milliseconds. A null maximum means activations are unlimited; a null start means the
 * ticket was never activated. The count and times are brought up to date on the device with the
 * activations not yet synced, so those are mutable.
 */
public class ActivationDetails {

    /**
     * Boxed but never null. The setter replaces it when local activations not yet synced are
     * counted in, so it can run ahead of the count the broker sent.
     */
    @Nonnull
    private Integer activations;
    @Nullable
    private final Integer maxActivations;
    @Nullable
    private Long activationStartTimestamp;
    @Nullable
    private Long activationEndTimestamp;
    /**
     * Kept apart from the latest window's start, because a usage period counts from the first
     * activation, not the latest. It stays set when later activations move the window.
     */
    @Nullable
    private Long firstActivationTimestamp;
    private final boolean implicitActivation;
    @Nullable
    private final TextBlock activationDisclaimer;
    /**
     * How long one activation lasts, in ms; null when an activation lasts until the ticket's
     * usage period or validity ends.
     */
    @Nullable
    private final Long activationDuration;
    /**
     * For a ticket that must be used within a usage period from its first activation: the
     * period's length as the usage period calculator reads it (e.g. "D7"); null otherwise.
     */
    @Nullable
    private final String usagePeriod;

    /**
     * Values are stored as given. Nothing here checks that the count stays within the maximum, or
     * that the window's start comes before its end; callers keep them consistent.
     */
    public ActivationDetails(@Nonnull final Integer activations,
                             @Nullable final Integer maxActivations,
                             @Nullable final Long activationStartTimestamp,
                             @Nullable final Long activationEndTimestamp,
                             @Nullable final Long firstActivationTimestamp,
                             final boolean implicitActivation,
                             @Nullable final TextBlock activationDisclaimer,
                             @Nullable final Long activationDuration,
                             @Nullable final String usagePeriod) {
        this.activations = activations;
        this.maxActivations = maxActivations;
        this.activationStartTimestamp = activationStartTimestamp;
        this.activationEndTimestamp = activationEndTimestamp;
        this.firstActivationTimestamp = firstActivationTimestamp;
        this.implicitActivation = implicitActivation;
        this.activationDisclaimer = activationDisclaimer;
        this.activationDuration = activationDuration;
        this.usagePeriod = usagePeriod;
    }

    @Nonnull
    public Integer getActivations() {
        return activations;
    }

    public void setActivations(@Nonnull final Integer activations) {
        this.activations = activations;
    }

    @Nullable
    public Integer getMaxActivations() {
        return maxActivations;
    }

    @Nullable
    public Long getActivationStartTimestamp() {
        return activationStartTimestamp;
    }

    /**
     * Only the start changes. The end is a separate field, so setting one without the other leaves
     * a window from two different activations.
     */
    public void setActivationStartTimestamp(@Nullable final Long activationStartTimestamp) {
        this.activationStartTimestamp = activationStartTimestamp;
    }

    @Nullable
    public Long getActivationEndTimestamp() {
        return activationEndTimestamp;
    }

    /**
     * May be set to null, as when an activation lasts until the usage period or validity ends.
     */
    public void setActivationEndTimestamp(@Nullable final Long activationEndTimestamp) {
        this.activationEndTimestamp = activationEndTimestamp;
    }

    @Nullable
    public Long getFirstActivationTimestamp() {
        return firstActivationTimestamp;
    }

    public void setFirstActivationTimestamp(@Nullable final Long firstActivationTimestamp) {
        this.firstActivationTimestamp = firstActivationTimestamp;
    }

    /**
     * True when the ticket is activated by opening it rather than by the user's explicit request.
     */
    public boolean isImplicitActivation() {
        return implicitActivation;
    }

    @Nullable
    public TextBlock getActivationDisclaimer() {
        return activationDisclaimer;
    }

    @Nullable
    public Long getActivationDuration() {
        return activationDuration;
    }

    @Nullable
    public String getUsagePeriod() {
        return usagePeriod;
    }
}
