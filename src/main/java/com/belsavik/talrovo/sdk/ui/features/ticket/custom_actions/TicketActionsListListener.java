package com.belsavik.talrovo.sdk.ui.features.ticket.custom_actions;

/**
 * Told which row of the ticket actions list was clicked, by its position in the list of actions
 * the adapter was built with.
 */
public interface TicketActionsListListener {

    /**
     * The position indexes the list handed to the adapter, so that list must not change while it
     * is shown.
     */
    void onTicketActionListItemClicked(int position);
}
