/*
 * Compares two tickets by purchase timestamp with the injected Long comparator; with a reversed
 * comparator, the latest bought ticket sorts first.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;

import java.util.Comparator;

/**
 * By when the ticket was bought.
 */
public class RecentlyPurchasedStrategy implements Strategy {

    private final Comparator<Long> comparator;

    public RecentlyPurchasedStrategy(final Comparator<Long> comparator) {
        this.comparator = comparator;
    }

    @Override
    public int compare(final Ticket first, final Ticket second) {
        return comparator.compare(first.getPurchasedTimestamp(), second.getPurchasedTimestamp());
    }
}
