/*
 * Maps a Station model to and from a flat JSON object with one key per field. It uses the key
 * constants imported from StationInternalConverter, so both converters read and write the same
 * names. Reading passes the station id to the Station.Builder constructor, sets the other nine
 * fields through its setters, then calls build(). Writing puts the same ten keys back from the
 * model's getters.
 */
package com.belsavik.talrovo.sdk.converters.brand_data;

import static com.belsavik.talrovo.sdk.converters.brand_data.StationInternalConverter.KEY_HIDDEN;
import static com.belsavik.talrovo.sdk.converters.brand_data.StationInternalConverter.KEY_IMPORTANT;
import static com.belsavik.talrovo.sdk.converters.brand_data.StationInternalConverter.KEY_LAT;
import static com.belsavik.talrovo.sdk.converters.brand_data.StationInternalConverter.KEY_LON;
import static com.belsavik.talrovo.sdk.converters.brand_data.StationInternalConverter.KEY_LONG_NAME;
import static com.belsavik.talrovo.sdk.converters.brand_data.StationInternalConverter.KEY_NAME;
import static com.belsavik.talrovo.sdk.converters.brand_data.StationInternalConverter.KEY_SHORT_NAME;
import static com.belsavik.talrovo.sdk.converters.brand_data.StationInternalConverter.KEY_STATION_ID;
import static com.belsavik.talrovo.sdk.converters.brand_data.StationInternalConverter.KEY_SUB_BRAND;
import static com.belsavik.talrovo.sdk.converters.brand_data.StationInternalConverter.KEY_ZONE_ID;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.brand_data.Station;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public station, as a ticket's details carry their origin, via and destination stations:
 * the same names as StationInternalConverter, without the external ids.
 */
public class StationConverter extends BaseConverter<Station> {

    /**
     * Public, unlike the package-private constructors of the other converters in this document.
     */
    public StationConverter(final JsonConverter jsonConverter) {
        // Hands the base class the shared JsonConverter and the Station class that this converter
        // handles.
        super(jsonConverter, Station.class);
    }

    @Override
    protected Station convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Every field goes through the base class helpers, never JSONObject's own getters. The id
        // is the only value given to the Builder's constructor; every other value goes through a
        // setter.
        return new Station.Builder(getInteger(jsonObject, KEY_STATION_ID))
                .setName(getString(jsonObject, KEY_NAME))
                .setShortName(getString(jsonObject, KEY_SHORT_NAME))
                .setLongName(getString(jsonObject, KEY_LONG_NAME))
                .setZoneId(getString(jsonObject, KEY_ZONE_ID))
                .setSubBrand(getString(jsonObject, KEY_SUB_BRAND))
                .setLat(getBigDecimal(jsonObject, KEY_LAT))
                .setLon(getBigDecimal(jsonObject, KEY_LON))
                .setHidden(getBoolean(jsonObject, KEY_HIDDEN))
                .setImportant(getBoolean(jsonObject, KEY_IMPORTANT))
                .build();
    }

    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Station model) throws JSONException {
        // Writes the same ten keys that convertJSONObjectToModel reads, so a Station written here
        // reads back under identical names.
        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_STATION_ID, model.getStationId());
        putString(jsonObject, KEY_NAME, model.getName());
        putString(jsonObject, KEY_SHORT_NAME, model.getShortName());
        putString(jsonObject, KEY_LONG_NAME, model.getLongName());
        putString(jsonObject, KEY_ZONE_ID, model.getZoneId());
        putString(jsonObject, KEY_SUB_BRAND, model.getSubBrand());
        // Latitude and longitude stay BigDecimal on both sides: getBigDecimal reads them and
        // putBigDecimal writes them.
        putBigDecimal(jsonObject, KEY_LAT, model.getLat());
        putBigDecimal(jsonObject, KEY_LON, model.getLon());
        // The two flags are written from isHidden and isImportant, the counterparts of the
        // getBoolean reads.
        putBoolean(jsonObject, KEY_HIDDEN, model.isHidden());
        putBoolean(jsonObject, KEY_IMPORTANT, model.isImportant());
        return jsonObject;
    }
}
