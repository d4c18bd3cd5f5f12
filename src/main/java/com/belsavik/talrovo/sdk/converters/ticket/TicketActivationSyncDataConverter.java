/*
 * Converts TicketActivationSyncData (a timestamp and a geolocation) to and from JSON. The
 * timestamp is read with org.json's getLong, which throws JSONException when it is absent. The
 * geolocation is a nested GeolocationData, read through getJSONObject with no
 * TicketConverter.required check and written back with putJSONObject.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.geolocation.GeolocationData;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketActivationSyncData;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The geolocation goes through the geolocation converter.
 */
public class TicketActivationSyncDataConverter extends BaseConverter<TicketActivationSyncData> {

    static final String KEY_TIMESTAMP = "timestamp";
    static final String KEY_GEOLOCATION = "geolocation";

    TicketActivationSyncDataConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, TicketActivationSyncData.class);
    }

    @Nonnull
    @Override
    protected TicketActivationSyncData convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // For example, JSON with only timestamp 1000 reads with time 1000 and whatever
        // getJSONObject yields for the absent geolocation; JSON without a timestamp fails.
        return new TicketActivationSyncData(
                jsonObject.getLong(KEY_TIMESTAMP),
                getJSONObject(jsonObject, KEY_GEOLOCATION, GeolocationData.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TicketActivationSyncData model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putLong(jsonObject, KEY_TIMESTAMP, model.getTimestamp());
        putJSONObject(jsonObject, KEY_GEOLOCATION, model.getGeolocation());
        return jsonObject;
    }
}
