package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

/**
 * An entry of the ticket screen's custom actions list: its title and what a click does.
 */
public class TicketAction {

    private final String title;
    private final OnTicketActionClickListener onTicketActionClickListener;

    /**
     * Both values are kept as given. The title is the text the actions list shows for this entry.
     */
    public TicketAction(final String title, final OnTicketActionClickListener onTicketActionClickListener) {
        this.title = title;
        this.onTicketActionClickListener = onTicketActionClickListener;
    }

    public String getTitle() {
        return title;
    }

    public OnTicketActionClickListener getOnTicketActionClickListener() {
        return onTicketActionClickListener;
    }
}
