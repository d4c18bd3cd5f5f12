/*
 * Converts the sync request's body, a single ticketSyncData array, to and from JSON. Each element
 * of the array is handled by TicketSyncDataConverter through its class.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncData;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncRequestBody;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketSyncRequestBodyConverter extends BaseConverter<TicketSyncRequestBody> {

    static final String KEY_TICKET_SYNC_DATA = "ticketSyncData";

    TicketSyncRequestBodyConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, TicketSyncRequestBody.class);
    }

    @Nonnull
    @Override
    protected TicketSyncRequestBody convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The array is read with TicketSyncData as its element class, so every element goes
        // through TicketSyncDataConverter's strict getters for ticketId, state and
        // remainingActivations. The list then passes through TicketConverter.emptyIfNull before it
        // is set.
        final TicketSyncRequestBody body = new TicketSyncRequestBody();
        body.setTicketSyncData(TicketConverter.emptyIfNull(
                getJSONArray(jsonObject, KEY_TICKET_SYNC_DATA, TicketSyncData.class)));
        return body;
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TicketSyncRequestBody model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONArray(jsonObject, KEY_TICKET_SYNC_DATA, model.getTicketSyncData());
        return jsonObject;
    }
}
