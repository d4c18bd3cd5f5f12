package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncRequest;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncRequestBody;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the body: the broker's request header is put beside it when the request is sent, as for
 * every broker request.
 */
public class TicketSyncRequestConverter extends BaseConverter<TicketSyncRequest> {

    static final String KEY_BODY = "body";

    TicketSyncRequestConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, TicketSyncRequest.class);
    }

    @Nonnull
    @Override
    protected TicketSyncRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        final TicketSyncRequest request = new TicketSyncRequest();
        request.setBody(getJSONObject(jsonObject, KEY_BODY, TicketSyncRequestBody.class));
        return request;
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TicketSyncRequest model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONObject(jsonObject, KEY_BODY, model.getBody());
        return jsonObject;
    }
}
