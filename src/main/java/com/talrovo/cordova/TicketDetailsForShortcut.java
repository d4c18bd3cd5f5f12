/*
 * Holds a ticket's expected finalisation date, product name, state and id for building a launcher
 * shortcut; values go in through the constructor and come back out through the getters unchecked,
 * so any null the caller passes is returned as is.
 */
package com.talrovo.cordova;

import java.util.Date;

/**
 * The fields of a ticket, as the JavaScript layer sends them, that a launcher shortcut needs.
 */
public class TicketDetailsForShortcut {

    /**
     * The Date is kept as the caller's own object, not a copy, so later changes the caller makes
     * to it show here too.
     */
    private final Date expectedFinalisationDate;
    private final String productName;
    private final String state;
    private final String ticketId;

    public TicketDetailsForShortcut(final Date expectedFinalisationDate,
                                    final String productName,
                                    final String state,
                                    final String ticketId) {
        this.expectedFinalisationDate = expectedFinalisationDate;
        this.productName = productName;
        this.state = state;
        this.ticketId = ticketId;
    }

    public Date getExpectedFinalisationDate() {
        return expectedFinalisationDate;
    }

    public String getProductName() {
        return productName;
    }

    public String getState() {
        return state;
    }

    public String getTicketId() {
        return ticketId;
    }
}
