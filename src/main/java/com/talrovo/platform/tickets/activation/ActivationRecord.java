package com.talrovo.platform.tickets.activation;

/**
 * One activation of a ticket: when it happened and the ticket's activation count at that time.
 */
public class ActivationRecord {

    private final String ticketId;
    private final long timestamp;
    private final long activationCount;

    /**
     * Values are kept as given; nothing checks that the timestamp or the count is non-negative.
     */
    public ActivationRecord(String ticketId, long timestamp, long activationCount) {
        this.ticketId = ticketId;
        this.timestamp = timestamp;
        this.activationCount = activationCount;
    }

    public String getTicketId() {
        return ticketId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getActivationCount() {
        return activationCount;
    }
}
