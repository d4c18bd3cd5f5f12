package com.belsavik.talrovo.sdk.internal.generators;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.jobs.ticket.state.GetTicketStateFunction;

import javax.annotation.Nonnull;

/**
 * The state of one loaded ticket at the time asked, so a screen follows it becoming active, used
 * or expired without loading the ticket again.
 */
public class TicketStateGenerator {

    private final GetTicketStateFunction getTicketStateFunction;
    /**
     * Fixed at construction; a reloaded ticket needs a new generator.
     */
    private final Ticket ticket;

    public TicketStateGenerator(final GetTicketStateFunction getTicketStateFunction, final Ticket ticket) {
        this.getTicketStateFunction = getTicketStateFunction;
        this.ticket = ticket;
    }

    @Nonnull
    public TicketState generateTicketState() {
        // Asks the function anew on each call and caches nothing, so repeated calls can see the
        // state change over time.
        return getTicketStateFunction.apply(ticket);
    }
}
