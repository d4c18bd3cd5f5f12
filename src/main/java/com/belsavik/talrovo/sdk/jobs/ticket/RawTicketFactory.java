/*
 * Parses a ticket's JSON text into a RawTicket through the shared JsonConverter. A malformed
 * string is not caught here and reaches the caller as a JSONException.
 */
package com.belsavik.talrovo.sdk.jobs.ticket;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.RawTicket;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * A ticket in the broker's JSON, ready to be stored as received.
 */
public class RawTicketFactory {

    private final JsonConverter jsonConverter;

    public RawTicketFactory(final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    @Nonnull
    public RawTicket create(@Nonnull final String ticketJson) throws JSONException {
        return jsonConverter.convert(ticketJson, RawTicket.class);
    }
}
