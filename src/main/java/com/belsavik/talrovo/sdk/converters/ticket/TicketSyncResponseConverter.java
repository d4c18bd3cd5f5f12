package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerError;
import com.belsavik.talrovo.sdk.internal.models.network.ResponseHeader;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncResponse;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncResponseBody;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The broker's reply: its "header" and "errorList", as in every broker reply, and the sync's body,
 * which is required.
 */
public class TicketSyncResponseConverter extends BaseConverter<TicketSyncResponse> {

    static final String KEY_HEADER = "header";
    static final String KEY_ERROR_LIST = "errorList";
    static final String KEY_BODY = "body";

    TicketSyncResponseConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, TicketSyncResponse.class);
    }

    @Nonnull
    @Override
    protected TicketSyncResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        final TicketSyncResponse response = new TicketSyncResponse(TicketConverter.required(
                getJSONObject(jsonObject, KEY_BODY, TicketSyncResponseBody.class), KEY_BODY));
        response.setHeader(getJSONObject(jsonObject, KEY_HEADER, ResponseHeader.class));
        response.setErrorList(getJSONArray(jsonObject, KEY_ERROR_LIST, BrokerError.class));
        return response;
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TicketSyncResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONObject(jsonObject, KEY_HEADER, model.getHeader());
        putJSONArray(jsonObject, KEY_ERROR_LIST, model.getErrorList());
        putJSONObject(jsonObject, KEY_BODY, model.getBody());
        return jsonObject;
    }
}
