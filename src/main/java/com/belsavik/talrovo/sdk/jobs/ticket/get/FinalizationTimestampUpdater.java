package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;

/**
 * Responsible for decorating a {@link Ticket} with the appropriate
 * time for use when sorting out of date tickets.
 */
public class FinalizationTimestampUpdater {
    /**
     * Only sets the timestamp once; an existing value is never overwritten, and tickets in any
     * state but used or expired keep a null value.
     */
    public void accept(final Ticket ticket) {

        /*
         * If timestamp has already been set, then nothing left to do.
         */
        if (ticket.getFinalizationTimestamp() != null) {
            return;
        }

        switch (ticket.getState()) {

        case USED:
            updateFinalizationTimestampForUsedTicket(ticket);
            break;

        case EXPIRED:
            updateFinalizationTimestampForExpiredTicket(ticket);
            break;

        default:
            return;
        }
    }

    private void updateFinalizationTimestampForUsedTicket(
            final Ticket ticket) {
        // Used tickets are dated by when their activation ended; with no end time they get 0 and
        // so sort as the oldest.
        final Long activationEndTimestamp = ticket.getActivationDetails().getActivationEndTimestamp();
        if (activationEndTimestamp == null) {
            // No activation end time known, fall back to 0
            ticket.setFinalizationTimestamp(
                    0L);
        } else {
            ticket.setFinalizationTimestamp(activationEndTimestamp);
        }
    }

    private void updateFinalizationTimestampForExpiredTicket(
            final Ticket ticket) {
        // Expired tickets are dated by the end of their validity period.
        ticket.setFinalizationTimestamp(ticket.getValidityPeriod().getValidToTimestamp());
    }
}
