/*
 * Compares two tickets by the activation start timestamp in their activation details, in whatever
 * order the injected Long comparator gives.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;

import java.util.Comparator;

/**
 * By the start of the latest activation.
 */
public class ActivationStartStrategy implements Strategy {

    private final Comparator<Long> comparator;

    public ActivationStartStrategy(final Comparator<Long> comparator) {
        this.comparator = comparator;
    }

    @Override
    public int compare(final Ticket first, final Ticket second) {
        // Both tickets need activation details; a null start timestamp is passed to the comparator
        // as it is, and the comparator decides where it sorts.
        return comparator.compare(first.getActivationDetails().getActivationStartTimestamp(), second.getActivationDetails().getActivationStartTimestamp());
    }
}
