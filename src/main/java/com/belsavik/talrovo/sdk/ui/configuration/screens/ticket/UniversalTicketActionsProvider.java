package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;

import java.util.List;

/**
 * Supplied by the calling app to list the buttons the universal ticket screen shows for a ticket.
 */
public interface UniversalTicketActionsProvider {

    /**
     * Called with the summary of the ticket that the universal ticket screen shows.
     */
    List<UniversalTicketAction> getActionsForUniversalTicket(TicketSummary ticketSummary);
}
