package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;

import java.util.List;

/**
 * Supplied by the calling app to list the custom actions of a ticket; while none is set the
 * ticket screen hides its actions button. The summary is null when the ticket could not be read.
 */
public interface TicketActionsProvider {

    /**
     * The summary may be null, and the list may differ from one ticket to another.
     */
    List<TicketAction> getActionsForTicket(TicketSummary ticketSummary);
}
