/*
 * Converts a StationsResponse to and from a JSON object holding a "stations" array and a "lines"
 * array. The elements are typed as StationInternal and Line. BrandDataConvertersProvider registers
 * this converter together with converters for those element types.
 */
package com.belsavik.talrovo.sdk.converters.brand_data;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.brand_data.Line;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationsResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class StationsResponseConverter extends BaseConverter<StationsResponse> {
    private static final String STATIONS = "stations";
    private static final String LINES = "lines";

    StationsResponseConverter(JsonConverter jsonConverter) {
        super(jsonConverter, StationsResponse.class);
    }

    @Nonnull
    @Override
    protected StationsResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Argument order must match the StationsResponse constructor, with stations first and
        // lines second.
        return new StationsResponse(
                getJSONArray(jsonObject, STATIONS, StationInternal.class),
                getJSONArray(jsonObject, LINES, Line.class)
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final StationsResponse model) throws JSONException {
        // Writes the same two array keys that convertJSONObjectToModel reads.
        final JSONObject jsonObject = new JSONObject();
        putJSONArray(jsonObject, STATIONS, model.getStations());
        putJSONArray(jsonObject, LINES, model.getLines());
        return jsonObject;
    }
}
