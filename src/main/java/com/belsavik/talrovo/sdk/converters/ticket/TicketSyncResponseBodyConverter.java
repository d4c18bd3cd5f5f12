/*
 * Converts the sync reply's body to and from JSON. It has two parts: ticketList, an array of
 * RawTicket objects that RawTicketConverter reads by class, and ticketToDeletedIds, an array of
 * strings.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.RawTicket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncResponseBody;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Either list may be left out when it is empty.
 */
public class TicketSyncResponseBodyConverter extends BaseConverter<TicketSyncResponseBody> {

    static final String KEY_TICKET_LIST = "ticketList";
    static final String KEY_TICKET_TO_DELETED_IDS = "ticketToDeletedIds";

    TicketSyncResponseBodyConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, TicketSyncResponseBody.class);
    }

    @Nonnull
    @Override
    protected TicketSyncResponseBody convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Both arrays pass through TicketConverter.emptyIfNull after getJSONArray. The constructor
        // takes the ticket list first and the id list second, matching the order of the keys
        // above.
        return new TicketSyncResponseBody(
                TicketConverter.emptyIfNull(getJSONArray(jsonObject, KEY_TICKET_LIST, RawTicket.class)),
                TicketConverter.emptyIfNull(getJSONArray(jsonObject, KEY_TICKET_TO_DELETED_IDS, String.class)));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TicketSyncResponseBody model) throws JSONException {
        // Writes the same two keys the read side uses, so a renamed constant changes both
        // directions at once.
        final JSONObject jsonObject = new JSONObject();
        putJSONArray(jsonObject, KEY_TICKET_LIST, model.getTicketList());
        putJSONArray(jsonObject, KEY_TICKET_TO_DELETED_IDS, model.getTicketToDeletedIds());
        return jsonObject;
    }
}
