/*
 * Holds one state function and pairs it with the given ticket in a new TicketStateGenerator on
 * every call. Every generator therefore shares the same function but keeps its own ticket.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.state;

import com.belsavik.talrovo.sdk.internal.generators.TicketStateGenerator;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;

import javax.annotation.Nonnull;

/**
 * Gives a ticket screen a generator of the ticket's state as time passes.
 */
public class GetTicketStateGeneratorJob {

    private final GetTicketStateFunction getTicketStateFunction;

    public GetTicketStateGeneratorJob(final GetTicketStateFunction getTicketStateFunction) {
        this.getTicketStateFunction = getTicketStateFunction;
    }

    /**
     * No work or checks happen here. The ticket is only handed to the generator.
     */
    @Nonnull
    public TicketStateGenerator getTicketStateGeneratorWithTicket(@Nonnull final Ticket ticket) {
        return new TicketStateGenerator(getTicketStateFunction, ticket);
    }
}
