/*
 * Compares two tickets by id with the injected String comparator; as a tie-breaker it gives
 * tickets with distinct ids a fixed order that does not depend on input order.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;

import java.util.Comparator;

/**
 * By ticket id, so no two tickets sort as equal.
 */
public class IdStrategy implements Strategy {

    private final Comparator<String> comparator;

    public IdStrategy(final Comparator<String> comparator) {
        this.comparator = comparator;
    }

    @Override
    public int compare(final Ticket first, final Ticket second) {
        return comparator.compare(first.getId(), second.getId());
    }
}
