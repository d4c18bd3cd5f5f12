/*
 * Converts TicketActivationExtraInfo, whose only field is geolocation data, to and from a JSON
 * object. The nested object is read and written by getJSONObject and putJSONObject, with
 * GeolocationData as the model class.
 */
package com.belsavik.talrovo.sdk.converters.ticket_activation;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.geolocation.GeolocationData;
import com.belsavik.talrovo.sdk.internal.models.ticket_activation.TicketActivationExtraInfo;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The geolocation goes through the geolocation converter.
 */
public class TicketActivationExtraInfoConverter extends BaseConverter<TicketActivationExtraInfo> {

    static final String KEY_GEOLOCATION_DATA = "geolocationData";

    TicketActivationExtraInfoConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, TicketActivationExtraInfo.class);
    }

    @Nonnull
    @Override
    protected TicketActivationExtraInfo convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // getJSONObject is given the GeolocationData class so that it can build the nested model
        // from the object under this key.
        return new TicketActivationExtraInfo(getJSONObject(jsonObject, KEY_GEOLOCATION_DATA, GeolocationData.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TicketActivationExtraInfo model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The value is written under the same key the read uses, so the geolocation data survives
        // a round trip.
        putJSONObject(jsonObject, KEY_GEOLOCATION_DATA, model.getGeolocationData());
        return jsonObject;
    }
}
