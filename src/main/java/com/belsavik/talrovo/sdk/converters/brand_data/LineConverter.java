/*
 * Maps a line to and from a flat JSON object holding an integer id and an array of integer station
 * ids. The id is read with JSONObject.getInt, so a line without one fails with JSONException.
 */
package com.belsavik.talrovo.sdk.converters.brand_data;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.brand_data.Line;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a line to its id and the ids of its stations; a line given without stations has none.
 */
public class LineConverter extends BaseConverter<Line> {

    static final String KEY_LINE_ID = "id";
    static final String KEY_STATION_IDS = "stationIds";

    LineConverter(JsonConverter jsonConverter) {
        super(jsonConverter, Line.class);
    }

    @Nonnull
    @Override
    protected Line convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // getJSONArray can yield null, so the next step replaces that with the immutable
        // Collections.emptyList. A line read from {"id":4} therefore has no station ids rather
        // than a null list, and adding to that list afterwards throws
        // UnsupportedOperationException.
        final List<Integer> stationIds = getJSONArray(jsonObject, KEY_STATION_IDS, Integer.class);
        return new Line(
                jsonObject.getInt(KEY_LINE_ID),
                stationIds == null ? Collections.<Integer>emptyList() : stationIds);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Line model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_LINE_ID, model.getLineId());
        putJSONArray(jsonObject, KEY_STATION_IDS, model.getStationIds());
        return jsonObject;
    }
}
