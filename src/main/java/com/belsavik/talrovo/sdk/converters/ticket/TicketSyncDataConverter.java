/*
 * Converts TicketSyncData, the per-ticket entry that TicketSyncRequestBodyConverter lists under
 * ticketSyncData, to and from JSON. ticketId, state and remainingActivations are read with
 * org.json's strict getters. The two arrays go through getJSONArray with Long and
 * TicketActivationSyncData as element classes. The provider's TicketActivationSyncDataConverter
 * handles the second of these.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketActivationSyncData;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncData;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketSyncDataConverter extends BaseConverter<TicketSyncData> {

    static final String KEY_ACTIVATION_STARTS = "activationStarts";
    static final String KEY_ACTIVATIONS = "activations";
    static final String KEY_TICKET_ID = "ticketId";
    static final String KEY_STATE = "state";
    static final String KEY_REMAINING_ACTIVATIONS = "remainingActivations";

    TicketSyncDataConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, TicketSyncData.class);
    }

    @Nonnull
    @Override
    protected TicketSyncData convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // A missing ticketId, state or remainingActivations throws JSONException from org.json.
        // getInt also accepts a numeric string, so "2" reads as 2. Both arrays pass through
        // TicketConverter.emptyIfNull before reaching the constructor, whose parameter order the
        // arguments follow.
        return new TicketSyncData(
                TicketConverter.emptyIfNull(getJSONArray(jsonObject, KEY_ACTIVATION_STARTS, Long.class)),
                TicketConverter.emptyIfNull(getJSONArray(jsonObject, KEY_ACTIVATIONS, TicketActivationSyncData.class)),
                jsonObject.getString(KEY_TICKET_ID),
                jsonObject.getString(KEY_STATE),
                jsonObject.getInt(KEY_REMAINING_ACTIVATIONS));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TicketSyncData model) throws JSONException {
        // Writes the same five keys the read side uses, so renaming a constant affects both
        // directions together.
        final JSONObject jsonObject = new JSONObject();
        putJSONArray(jsonObject, KEY_ACTIVATION_STARTS, model.getActivationStarts());
        putJSONArray(jsonObject, KEY_ACTIVATIONS, model.getActivations());
        putString(jsonObject, KEY_TICKET_ID, model.getTicketId());
        putString(jsonObject, KEY_STATE, model.getState());
        putInteger(jsonObject, KEY_REMAINING_ACTIVATIONS, model.getRemainingActivations());
        return jsonObject;
    }
}
