/*
 * Holds one ticket activation entry: the ticket id, a Long timestamp and an activation count. All
 * three are final and set once by the constructor. Equality and hashing cover all three fields, so
 * two records match only when every value matches.
 */
package com.belsavik.talrovo.sdk.models.ticket_activation;

import javax.annotation.Nonnull;

public class TicketActivationRecord {

    @Nonnull
    private final String ticketId;
    @Nonnull
    private final Long timestamp;
    @Nonnull
    private final Integer activationCount;

    public TicketActivationRecord(
            @Nonnull final String ticketId,
            @Nonnull final Long timestamp,
            @Nonnull final Integer activationCount
    ) {
        this.ticketId = ticketId;
        this.timestamp = timestamp;
        this.activationCount = activationCount;
    }

    @Nonnull
    public String getTicketId() {
        return ticketId;
    }

    @Nonnull
    public Long getTimestamp() {
        return timestamp;
    }

    @Nonnull
    public Integer getActivationCount() {
        return activationCount;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TicketActivationRecord that = (TicketActivationRecord) o;

        // The null branches mirror hashCode below. @Nonnull is not enforced at runtime, so a null
        // field compares equal only to a null field in the other record.
        if (ticketId != null ? !ticketId.equals(that.ticketId) : that.ticketId != null) {
            return false;
        }
        if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null) {
            return false;
        }
        return activationCount != null
                ? activationCount.equals(that.activationCount)
                : that.activationCount == null;
    }

    @Override
    public int hashCode() {
        // Combines the field hashes with the usual 31 multiplier, in the same order equals checks
        // them; a null field adds 0.
        int result = ticketId != null ? ticketId.hashCode() : 0;
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (activationCount != null ? activationCount.hashCode() : 0);
        return result;
    }
}
