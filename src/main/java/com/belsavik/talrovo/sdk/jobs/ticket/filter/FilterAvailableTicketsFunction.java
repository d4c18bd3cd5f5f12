/*
 * Splits a ticket list into active tickets and tickets that can still be used, and sorts each part
 * with its own composite comparator. It returns the active part followed by the rest. Factory
 * builds both comparators from one CompositeStrategyFactory, so each part is ordered first by its
 * own rule and then by the same tie-breakers. Tickets whose state is finalized or UNKNOWN are
 * dropped.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.filter;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy.ActivationStartStrategy;
import com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy.CompositeStrategyFactory;
import com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy.Strategy;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The tickets that can still be used: the active ones first, the latest activated first, then the
 * rest by the chosen rule.
 */
public class FilterAvailableTicketsFunction {

    /**
     * Orders the active part; the factory builds it with the activation start rule first, and the
     * injected comparator decides which way that rule runs.
     */
    private final Strategy activeTicketsStrategy;
    private final Strategy otherTicketsStrategy;

    /**
     * Package-private, so code outside this package gets instances through Factory.
     */
    FilterAvailableTicketsFunction(final Strategy activeTicketsStrategy, final Strategy otherTicketsStrategy) {
        this.activeTicketsStrategy = activeTicketsStrategy;
        this.otherTicketsStrategy = otherTicketsStrategy;
    }

    @Nonnull
    public List<Ticket> apply(@Nonnull final List<Ticket> tickets) {
        final List<Ticket> active = new ArrayList<>();
        final List<Ticket> others = new ArrayList<>();
        // Active is checked before finalized, so a state that counts as both goes into the active
        // part.
        for (final Ticket ticket : tickets) {
            final TicketState state = ticket.getState();
            if (state.isActive()) {
                active.add(ticket);
            } else if (!state.isFinalized() && state != TicketState.UNKNOWN) {
                others.add(ticket);
            }
        }
        // List.sort is stable, so tickets that every comparator finds equal keep their input
        // order.
        active.sort(activeTicketsStrategy);
        others.sort(otherTicketsStrategy);
        // The returned list is the one built here, so appending the others changes no list the
        // caller holds.
        active.addAll(others);
        return active;
    }

    public static class Factory {

        private final CompositeStrategyFactory compositeStrategyFactory;
        private final ActivationStartStrategy activationStartStrategy;

        public Factory(final CompositeStrategyFactory compositeStrategyFactory,
                       final ActivationStartStrategy activationStartStrategy) {
            this.compositeStrategyFactory = compositeStrategyFactory;
            this.activationStartStrategy = activationStartStrategy;
        }

        @Nonnull
        public FilterAvailableTicketsFunction create(@Nonnull final Strategy primaryStrategy) {
            // The activation start rule and the chosen primary rule each get the factory's
            // tie-breakers; e.g. with the expiring soon rule, two tickets with equal expected
            // finalization fall through to those tie-breakers in order.
            return new FilterAvailableTicketsFunction(
                    compositeStrategyFactory.create(activationStartStrategy),
                    compositeStrategyFactory.create(primaryStrategy));
        }
    }
}
