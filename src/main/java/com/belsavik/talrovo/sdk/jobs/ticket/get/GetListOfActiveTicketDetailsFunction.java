/*
 * Keeps the ticket details whose state string TicketState.parse reads as active, in input order,
 * and returns them in a new list.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Keeps the details of the tickets that are active now, in their order.
 */
public class GetListOfActiveTicketDetailsFunction {

    @Nonnull
    public List<TicketDetails> apply(@Nonnull final List<TicketDetails> ticketDetailsList) {
        final List<TicketDetails> active = new ArrayList<>();
        for (final TicketDetails ticketDetails : ticketDetailsList) {
            // TicketDetails holds the state as a string, so each entry's state is parsed again
            // here.
            if (TicketState.parse(ticketDetails.getState()).isActive()) {
                active.add(ticketDetails);
            }
        }
        return active;
    }
}
