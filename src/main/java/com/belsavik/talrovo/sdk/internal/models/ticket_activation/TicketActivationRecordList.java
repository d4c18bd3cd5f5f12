package com.belsavik.talrovo.sdk.internal.models.ticket_activation;

import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A ticket's activation records, in the order they were made; stored as one JSON value per ticket.
 */
public class TicketActivationRecordList extends ArrayList<TicketActivationRecord> {

    /**
     * ArrayList's constructor copies the given records, so later changes to the argument's list do
     * not affect this one.
     */
    public TicketActivationRecordList(@Nonnull final List<TicketActivationRecord> ticketActivationRecords) {
        super(ticketActivationRecords);
    }
}
