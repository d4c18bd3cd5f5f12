/*
 * Converts GeolocationData to and from a JSON object of four numbers: latitude, longitude and
 * accuracy as doubles, and a timestamp as a long.
 */
package com.belsavik.talrovo.sdk.converters.geolocation;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.geolocation.GeolocationData;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class GeolocationDataConverter extends BaseConverter<GeolocationData> {

    static final String KEY_LATITUDE = "latitude";
    static final String KEY_LONGITUDE = "longitude";
    static final String KEY_ACCURACY = "accuracy";
    static final String KEY_TIMESTAMP = "timestamp";

    GeolocationDataConverter(JsonConverter jsonConverter) {
        super(jsonConverter, GeolocationData.class);
    }

    @Nonnull
    @Override
    protected GeolocationData convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // All four keys use JSONObject's own getters, so a missing value, or one that can't be
        // read as a number, throws JSONException and no GeolocationData is built. The arguments
        // must follow the constructor order: latitude, longitude, accuracy, timestamp. The first
        // three are all doubles, so a swap among them would still compile.
        return new GeolocationData(
                jsonObject.getDouble(KEY_LATITUDE),
                jsonObject.getDouble(KEY_LONGITUDE),
                jsonObject.getDouble(KEY_ACCURACY),
                jsonObject.getLong(KEY_TIMESTAMP));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final GeolocationData model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putDouble(jsonObject, KEY_LATITUDE, model.getLatitude());
        putDouble(jsonObject, KEY_LONGITUDE, model.getLongitude());
        putDouble(jsonObject, KEY_ACCURACY, model.getAccuracy());
        // The timestamp goes out through putLong, matching the getLong that reads it back.
        putLong(jsonObject, KEY_TIMESTAMP, model.getTimestamp());
        return jsonObject;
    }
}
