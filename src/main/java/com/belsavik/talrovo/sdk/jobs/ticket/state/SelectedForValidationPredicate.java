/*
 * Decides whether one ticket should be picked for validation, based on a configuration that holds
 * a recent-activation duration in seconds and a flag for unsynced activations. The configuration
 * and the ticket are fixed when Factory creates the object, and Factory supplies the shared time
 * provider. Each call to isTicketSelectedForValidation reads the current time again. A ticket is
 * selected when unsynced activations are allowed and present, or otherwise when it was activated
 * within the configured duration.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.state;

import com.belsavik.talrovo.sdk.internal.models.ticket.SelectedForValidationConfiguration;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import javax.annotation.Nonnull;

public class SelectedForValidationPredicate {
    private final CurrentTimeProvider currentTimeProvider;
    private final SelectedForValidationConfiguration selectedForValidationConfiguration;
    private final Ticket ticket;

    public SelectedForValidationPredicate(
            final CurrentTimeProvider currentTimeProvider,
            final SelectedForValidationConfiguration selectedForValidationConfiguration,
            final Ticket ticket
    ) {
        this.currentTimeProvider = currentTimeProvider;
        this.selectedForValidationConfiguration = selectedForValidationConfiguration;
        this.ticket = ticket;
    }

    public boolean isTicketSelectedForValidation() {
        final long recentActivationDurationInSeconds = selectedForValidationConfiguration.getRecentActivationDurationInSeconds();
        final boolean unsyncedActivationsAllowed = selectedForValidationConfiguration.isUnsyncedActivationEnabled();

        // When both rules are off, the ticket is never inspected.
        if (recentActivationDurationInSeconds <= 0 && !unsyncedActivationsAllowed) {
            return false;
        }

        // Unsynced activations select the ticket whatever the duration setting.
        if (unsyncedActivationsAllowed && ticket.hasUnsyncedActivations()) {
            return true;
        }

        // Reached either with a positive duration, or with unsynced activations allowed but none
        // present on this ticket.
        return isTicketRecentlyActivated(
                selectedForValidationConfiguration.getRecentActivationDurationInSeconds(),
                ticket.getActivationDetails().getActivationStartTimestamp(),
                ticket.getActivationDetails().isImplicitActivation(),
                ticket.getActivationDetails().getFirstActivationTimestamp()
        );
    }

    private boolean isTicketRecentlyActivated(
            final long durationInSeconds,
            @Nonnull final Long lastActivationTimestamp,
            final boolean isImplicitActivation,
            @Nonnull final Long firstActivationTimestamp
    ) {
        // For example, 300 seconds becomes 300,000 ms.
        final long durationInMillis = durationInSeconds * 1000L;

        // Covers the case where only the unsynced flag got past the first guard and the duration
        // is zero or negative.
        if (durationInMillis <= 0) {
            return false;
        }

        // Implicit activations are measured from the first activation, all others from the
        // activation start. The bound is inclusive: with a duration of 300,000 and a timestamp of
        // 1,000,000, a time of 1,300,000 is recent and 1,300,001 is not.
        if (isImplicitActivation) {
            return currentTimeProvider.provide() - firstActivationTimestamp <= durationInMillis;
        } else {
            return currentTimeProvider.provide() - lastActivationTimestamp <= durationInMillis;
        }
    }

    /**
     * Holds the time provider so that callers only supply a configuration and a ticket for each
     * predicate.
     */
    public static class Factory {
        private final CurrentTimeProvider currentTimeProvider;

        public Factory(final CurrentTimeProvider currentTimeProvider) {
            this.currentTimeProvider = currentTimeProvider;
        }

        @Nonnull
        public SelectedForValidationPredicate create(
                @Nonnull final SelectedForValidationConfiguration selectedForValidationConfiguration,
                @Nonnull final Ticket ticket) {
            return new SelectedForValidationPredicate(
                    currentTimeProvider,
                    selectedForValidationConfiguration,
                    ticket
            );
        }
    }
}
