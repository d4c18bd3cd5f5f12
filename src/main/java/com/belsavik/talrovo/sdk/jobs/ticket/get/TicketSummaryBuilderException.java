package com.belsavik.talrovo.sdk.jobs.ticket.get;

/**
 * A ticket summary lacks a value it cannot do without.
 */
public class TicketSummaryBuilderException extends Exception {

    /**
     * Only a message is carried; no cause is chained to it.
     */
    public TicketSummaryBuilderException(final String message) {
        super(message);
    }
}
