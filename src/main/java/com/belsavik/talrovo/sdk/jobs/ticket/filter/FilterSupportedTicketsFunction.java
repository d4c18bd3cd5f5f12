/*
 * Keeps, in input order, each ticket whose required features all appear in the supported feature
 * list, and returns them in a new list.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.filter;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The tickets whose every required feature this SDK has.
 */
public class FilterSupportedTicketsFunction {

    private final List<?> supportedFeatures;

    public FilterSupportedTicketsFunction(final List<?> supportedFeatures) {
        this.supportedFeatures = supportedFeatures;
    }

    @Nonnull
    public List<Ticket> apply(@Nonnull final List<Ticket> tickets) {
        final List<Ticket> supported = new ArrayList<>();
        for (final Ticket ticket : tickets) {
            // containsAll is true for an empty list, so a ticket that requires no features is
            // kept; the elements' own equality decides each match.
            if (supportedFeatures.containsAll(ticket.getRequiresFeatures())) {
                supported.add(ticket);
            }
        }
        return supported;
    }
}
