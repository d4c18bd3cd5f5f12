/*
 * Converts a StationInternal to and from a JSON object. The station id is passed to the Builder's
 * constructor, and the other fields are set through builder setters. The external-ids field is a
 * JSON object of string values and is handled by the two helpers at the end of the class. A null
 * map is written as JSONObject.NULL and read back as null. An empty JSON object reads back as an
 * empty map, so null and empty survive a round trip as different values.
 */
package com.belsavik.talrovo.sdk.converters.brand_data;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class StationInternalConverter extends BaseConverter<StationInternal> {

    /**
     * These constants are package-private rather than private, so other classes in this package
     * can refer to the same key names.
     */
    static final String KEY_STATION_ID = "id";
    static final String KEY_NAME = "name";
    static final String KEY_SHORT_NAME = "shortName";
    static final String KEY_LONG_NAME = "longName";
    static final String KEY_ZONE_ID = "zoneId";
    static final String KEY_SUB_BRAND = "subBrand";
    static final String KEY_LAT = "lat";
    static final String KEY_LON = "lon";
    static final String KEY_HIDDEN = "hidden";
    static final String KEY_IMPORTANT = "important";
    static final String KEY_EXTERNAL_IDS = "externalIds";

    StationInternalConverter(JsonConverter jsonConverter) {
        super(jsonConverter, StationInternal.class);
    }

    @Nonnull
    @Override
    protected StationInternal convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The id is the only value the Builder takes up front. Every other field goes through a
        // setter before build().
        return new StationInternal.Builder(
                getInteger(jsonObject, KEY_STATION_ID))
                .setName(getString(jsonObject, KEY_NAME))
                .setShortName(getString(jsonObject, KEY_SHORT_NAME))
                .setLongName(getString(jsonObject, KEY_LONG_NAME))
                .setZoneId(getString(jsonObject, KEY_ZONE_ID))
                .setSubBrand(getString(jsonObject, KEY_SUB_BRAND))
                .setLat(getBigDecimal(jsonObject, KEY_LAT))
                .setLon(getBigDecimal(jsonObject, KEY_LON))
                .setHidden(getBoolean(jsonObject, KEY_HIDDEN))
                .setImportant(getBoolean(jsonObject, KEY_IMPORTANT))
                .setExternalIds(getMapOfExternalStationId(jsonObject, KEY_EXTERNAL_IDS))
                .build();
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final StationInternal model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_STATION_ID, model.getStationId());
        putString(jsonObject, KEY_NAME, model.getName());
        putString(jsonObject, KEY_SHORT_NAME, model.getShortName());
        putString(jsonObject, KEY_LONG_NAME, model.getLongName());
        putString(jsonObject, KEY_ZONE_ID, model.getZoneId());
        putString(jsonObject, KEY_SUB_BRAND, model.getSubBrand());
        putBigDecimal(jsonObject, KEY_LAT, model.getLat());
        putBigDecimal(jsonObject, KEY_LON, model.getLon());
        putBoolean(jsonObject, KEY_HIDDEN, model.isHidden());
        putBoolean(jsonObject, KEY_IMPORTANT, model.isImportant());
        // Uses this class's own helper rather than a base one, because the value is a string map
        // and not a model type.
        putMapOfExternalStationId(jsonObject, KEY_EXTERNAL_IDS, model.getExternalIds());
        return jsonObject;
    }

    /**
     * Reads a JSON object of external ids into a new HashMap. In org.json, isNull is true both
     * when the key is absent and when its value is JSONObject.NULL, so either case returns null.
     * If the value is present but not an object, getJSONObject throws JSONException.
     */
    @Nullable
    Map<String, String> getMapOfExternalStationId(@Nonnull final JSONObject jsonObject, @Nonnull final String key) throws JSONException {
        if (jsonObject.isNull(key)) {
            return null;
        }
        final JSONObject externalIds = jsonObject.getJSONObject(key);
        // Key order from the iterator is not guaranteed, and the HashMap does not keep one either.
        final Iterator<String> externalIdsIterator = externalIds.keys();
        final Map<String, String> result = new HashMap<>();
        while (externalIdsIterator.hasNext()) {
            final String externalIdsKey = externalIdsIterator.next();
            final Object externalIdsValue = externalIds.get(externalIdsKey);
            // Ignore any values that aren't a String
            if (externalIdsValue instanceof String) {
                result.put(externalIdsKey, (String) externalIdsValue);
            }
        }
        // An empty JSON object gives an empty map, not null.
        return result;
    }

    void putMapOfExternalStationId(
            @Nonnull final JSONObject jsonObject,
            @Nonnull final String key,
            @Nullable Map<String, String> map
    ) throws JSONException {
        // Writes an explicit JSONObject.NULL instead of omitting the key, so the reader's isNull
        // check returns null again.
        if (map == null) {
            jsonObject.put(key, JSONObject.NULL);
        } else {
            jsonObject.put(key, new JSONObject(map));
        }
    }
}
