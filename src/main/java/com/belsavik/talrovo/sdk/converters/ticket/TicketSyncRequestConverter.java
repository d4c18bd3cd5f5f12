/*
 * Supplies the body part of a sync request to BrokerRequestConverter through convertBodyToModel
 * and convertModelToBody. Both methods deal with one "body" key, whose value
 * TicketSyncRequestBodyConverter converts by class.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncRequest;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncRequestBody;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sync's "body" beside the broker's request header, as every broker request carries it.
 */
public class TicketSyncRequestConverter extends BrokerRequestConverter<TicketSyncRequest> {

    static final String KEY_BODY = "body";

    TicketSyncRequestConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, TicketSyncRequest.class);
    }

    @Nonnull
    @Override
    protected TicketSyncRequest convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        final TicketSyncRequest request = new TicketSyncRequest();
        request.setBody(getJSONObject(jsonObject, KEY_BODY, TicketSyncRequestBody.class));
        return request;
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final TicketSyncRequest model) throws JSONException {
        // Only "body" is put here; nothing in this method writes the header.
        final JSONObject jsonObject = new JSONObject();
        putJSONObject(jsonObject, KEY_BODY, model.getBody());
        return jsonObject;
    }
}
