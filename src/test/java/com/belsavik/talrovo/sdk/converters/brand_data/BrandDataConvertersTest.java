/*
 * Reads station and line data through the module-built JSON converter. Absent lists must become
 * empty, absent numbers must stay null, and nested maps of external ids must read key by key. The
 * public Station inside each wire station must survive writing and rereading unchanged. A line
 * without an id must be refused with JSONException.
 */
package com.belsavik.talrovo.sdk.converters.brand_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belsavik.talrovo.sdk.converters.ConvertersModule;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationsResponse;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class BrandDataConvertersTest {

    private final JsonConverter jsonConverter = new ServiceLocator(
            Collections.singletonList(new ConvertersModule())).get(JsonConverter.class);

    @Test
    public void stationsAndLinesGoToJsonAndBack() throws JSONException {
        // The second line has no stationIds and the station has lat but no lon, which covers an
        // absent list and an absent number in one reply.
        final String json = "{\"stations\":[{\"id\":1,\"name\":\"Central\",\"zoneId\":\"1\","
                + "\"lat\":51.5,\"important\":true,\"externalIds\":{\"NAPTAN\":\"9100CTL\"}}],"
                + "\"lines\":[{\"id\":10,\"stationIds\":[1,2]},{\"id\":11}]}";
        final StationsResponse response = jsonConverter.convert(json, StationsResponse.class);
        assertEquals(Arrays.asList(1, 2), response.getLines().get(0).getStationIds());
        // A missing list reads as empty, not null, whereas a missing number such as lon stays
        // null.
        assertTrue(response.getLines().get(1).getStationIds().isEmpty());
        final StationInternal central = response.getStations().get(0);
        assertEquals("9100CTL", central.getExternalIds().get("NAPTAN"));

        final Station station = central.getStation();
        assertTrue(station.isImportant());
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so
        // 51.5 and 51.50 would count as different.
        assertEquals(0, station.getLat().compareTo(new BigDecimal("51.5")));
        assertNull(station.getLon());

        final JSONObject written = new JSONObject(jsonConverter.convert(response));
        assertEquals(2, written.getJSONArray("lines").getJSONObject(0).getJSONArray("stationIds").getInt(1));
        // Rereading the written text must rebuild an equal Station, so every Station field has to
        // be both written and read.
        assertEquals(station, jsonConverter.convert(written.toString(), StationsResponse.class)
                .getStations().get(0).getStation());
    }

    @Test
    public void aLineWithoutAnIdIsRefused() {
        try {
            // The line list is otherwise well formed, so the failure can only come from the
            // missing id.
            jsonConverter.convert("{\"stations\":[],\"lines\":[{\"stationIds\":[1]}]}", StationsResponse.class);
            fail("read a line without an id");
        } catch (JSONException expected) {
            // expected
        }
    }
}
