package com.belsavik.talrovo.sdk.ui.features.ticket;

/**
 * Told the ticket's product name each time a ticket screen has loaded its ticket, e.g. so the
 * hosting activity can show it as its title.
 */
public interface OnTicketLoadListener {

    /**
     * May be called more than once per screen, once for each load.
     */
    void onTicketLoad(String productName);
}
