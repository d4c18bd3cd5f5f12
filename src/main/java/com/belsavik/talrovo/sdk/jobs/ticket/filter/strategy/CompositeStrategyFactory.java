package com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Sorts by a chosen rule first, then breaks ties by the rules it was built with, in their order.
 */
public class CompositeStrategyFactory {

    private final List<Strategy> tieBreakers;

    public CompositeStrategyFactory(final Strategy... tieBreakers) {
        // With no tie-breakers, the composite is the primary rule alone.
        this.tieBreakers = Arrays.asList(tieBreakers);
    }

    @Nonnull
    public Strategy create(@Nonnull final Strategy primary) {
        return (final Ticket first, final Ticket second) -> {
            int result = primary.compare(first, second);
            // A tie-breaker runs only while every rule before it gave 0; the first non-zero result
            // decides the order.
            for (int i = 0; result == 0 && i < tieBreakers.size(); i++) {
                result = tieBreakers.get(i).compare(first, second);
            }
            return result;
        };
    }
}
