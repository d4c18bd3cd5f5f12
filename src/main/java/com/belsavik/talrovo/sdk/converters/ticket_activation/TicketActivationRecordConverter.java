/*
 * Converts a TicketActivationRecord to and from a JSON object with three fields: the ticket id, a
 * timestamp and an activation count. Reading uses org.json's getters, and writing uses
 * BaseConverter's put helpers.
 */
package com.belsavik.talrovo.sdk.converters.ticket_activation;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All three fields are required.
 */
public class TicketActivationRecordConverter extends BaseConverter<TicketActivationRecord> {

    static final String KEY_TICKET_ID = "ticketId";
    static final String KEY_TIMESTAMP = "timestamp";
    static final String KEY_ACTIVATION_COUNT = "activationCount";

    TicketActivationRecordConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, TicketActivationRecord.class);
    }

    @Nonnull
    @Override
    protected TicketActivationRecord convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // getString, getLong and getInt each throw JSONException when their key is missing or
        // cannot be converted. The arguments follow the model's order: id, timestamp, count.
        return new TicketActivationRecord(
                jsonObject.getString(KEY_TICKET_ID),
                jsonObject.getLong(KEY_TIMESTAMP),
                jsonObject.getInt(KEY_ACTIVATION_COUNT));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TicketActivationRecord model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_TICKET_ID, model.getTicketId());
        putLong(jsonObject, KEY_TIMESTAMP, model.getTimestamp());
        // The count is written with putInteger and read back with getInt, so it stays within int
        // range.
        putInteger(jsonObject, KEY_ACTIVATION_COUNT, model.getActivationCount());
        return jsonObject;
    }
}
