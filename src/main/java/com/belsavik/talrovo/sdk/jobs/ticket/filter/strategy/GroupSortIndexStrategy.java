/*
 * Compares two tickets by group sort index with the injected Integer comparator, which sets the
 * direction; the boxed indexes, null included, are passed to it unchanged.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;

import java.util.Comparator;

/**
 * By the ticket's place in its group.
 */
public class GroupSortIndexStrategy implements Strategy {

    private final Comparator<Integer> comparator;

    public GroupSortIndexStrategy(final Comparator<Integer> comparator) {
        this.comparator = comparator;
    }

    @Override
    public int compare(final Ticket first, final Ticket second) {
        return comparator.compare(first.getGroupSortIndex(), second.getGroupSortIndex());
    }
}
