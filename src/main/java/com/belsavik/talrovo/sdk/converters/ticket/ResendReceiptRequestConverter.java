/*
 * Converts a ResendReceiptRequest, which holds only a ticket id, to and from a broker request
 * body. It does so by overriding BrokerRequestConverter's body methods instead of BaseConverter's
 * whole-object ones. Reading uses org.json's getString, so a body without ticketId fails with
 * JSONException.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.ResendReceiptRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class ResendReceiptRequestConverter extends BrokerRequestConverter<ResendReceiptRequest> {

    static final String KEY_TICKET_ID = "ticketId";

    ResendReceiptRequestConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, ResendReceiptRequest.class);
    }

    @Nonnull
    @Override
    protected ResendReceiptRequest convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        return new ResendReceiptRequest(jsonObject.getString(KEY_TICKET_ID));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final ResendReceiptRequest model) throws JSONException {
        // org.json's put returns the same JSONObject, so the body is built and returned in one
        // expression.
        return new JSONObject().put(KEY_TICKET_ID, model.getTicketId());
    }
}
