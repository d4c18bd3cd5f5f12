/*
 * Supplies the body part of a sync reply to BrokerResponseConverter. It reads and writes one
 * "body" key, whose value TicketSyncResponseBodyConverter handles by class.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncResponse;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncResponseBody;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The broker's reply: its "header" and "errorList", as in every broker reply, and the sync's body,
 * which an error reply lacks.
 */
public class TicketSyncResponseConverter extends BrokerResponseConverter<TicketSyncResponse> {

    static final String KEY_BODY = "body";

    TicketSyncResponseConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, TicketSyncResponse.class);
    }

    @Nonnull
    @Override
    protected TicketSyncResponse convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Read through the base class's getJSONObject helper rather than org.json's own
        // getJSONObject, which throws JSONException for a reply without "body".
        return new TicketSyncResponse(getJSONObject(jsonObject, KEY_BODY, TicketSyncResponseBody.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final TicketSyncResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONObject(jsonObject, KEY_BODY, model.getBody());
        return jsonObject;
    }
}
