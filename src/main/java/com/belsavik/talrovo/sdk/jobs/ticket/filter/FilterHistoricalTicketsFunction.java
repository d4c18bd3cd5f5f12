/*
 * Keeps only the tickets whose state is finalized and sorts them with the finalization timestamp
 * rule, whose direction comes from its injected comparator; the input list is not changed.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.filter;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy.FinalizationTimestampStrategy;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The tickets that can no longer be used, the latest finished first.
 */
public class FilterHistoricalTicketsFunction {

    private final FinalizationTimestampStrategy finalizationTimestampStrategy;

    public FilterHistoricalTicketsFunction(final FinalizationTimestampStrategy finalizationTimestampStrategy) {
        this.finalizationTimestampStrategy = finalizationTimestampStrategy;
    }

    @Nonnull
    public List<Ticket> apply(@Nonnull final List<Ticket> tickets) {
        final List<Ticket> historical = new ArrayList<>();
        for (final Ticket ticket : tickets) {
            if (ticket.getState().isFinalized()) {
                historical.add(ticket);
            }
        }
        // No tie-breakers apply here, so tickets with equal finalization times keep their input
        // order, as List.sort is stable.
        historical.sort(finalizationTimestampStrategy);
        return historical;
    }
}
