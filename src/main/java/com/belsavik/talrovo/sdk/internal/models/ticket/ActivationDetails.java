package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.models.common.TextBlock;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A ticket's activations: how many were used and allowed, and the window of the latest one, as
 * epoch milliseconds. A null maximum means activations are unlimited; a null start means the
 * ticket was never activated.
 */
public class ActivationDetails {

    @Nonnull
    private final Integer activations;
    @Nullable
    private final Integer maxActivations;
    @Nullable
    private final Long activationStartTimestamp;
    @Nullable
    private final Long activationEndTimestamp;
    @Nullable
    private final Long firstActivationTimestamp;
    private final boolean implicitActivation;
    @Nullable
    private final TextBlock activationDisclaimer;

    public ActivationDetails(@Nonnull final Integer activations,
                             @Nullable final Integer maxActivations,
                             @Nullable final Long activationStartTimestamp,
                             @Nullable final Long activationEndTimestamp,
                             @Nullable final Long firstActivationTimestamp,
                             final boolean implicitActivation,
                             @Nullable final TextBlock activationDisclaimer) {
        this.activations = activations;
        this.maxActivations = maxActivations;
        this.activationStartTimestamp = activationStartTimestamp;
        this.activationEndTimestamp = activationEndTimestamp;
        this.firstActivationTimestamp = firstActivationTimestamp;
        this.implicitActivation = implicitActivation;
        this.activationDisclaimer = activationDisclaimer;
    }

    @Nonnull
    public Integer getActivations() {
        return activations;
    }

    @Nullable
    public Integer getMaxActivations() {
        return maxActivations;
    }

    @Nullable
    public Long getActivationStartTimestamp() {
        return activationStartTimestamp;
    }

    @Nullable
    public Long getActivationEndTimestamp() {
        return activationEndTimestamp;
    }

    @Nullable
    public Long getFirstActivationTimestamp() {
        return firstActivationTimestamp;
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
}
