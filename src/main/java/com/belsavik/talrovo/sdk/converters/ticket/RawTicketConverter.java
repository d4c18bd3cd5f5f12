package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.RawTicket;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ticket in the broker's JSON (the form TicketConverter reads), kept whole as received; only its
 * id, which is required, and its activation details are read out.
 */
public class RawTicketConverter extends BaseConverter<RawTicket> {

    /**
     * Reading and writing are not symmetric. The model keeps the whole input text, and only that
     * text is written back.
     */
    RawTicketConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, RawTicket.class);
    }

    @Nonnull
    @Override
    protected RawTicket convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        return new RawTicket(
                jsonObject.getString(TicketConverter.KEY_ID),
                jsonObject.toString(),
                getJSONObject(jsonObject, TicketConverter.KEY_ACTIVATION_DETAILS, ActivationDetails.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final RawTicket model) throws JSONException {
        // Rebuilt from the kept text. If the stored text is not valid JSON, this throws
        // JSONException.
        return new JSONObject(model.getTicketJson());
    }
}
