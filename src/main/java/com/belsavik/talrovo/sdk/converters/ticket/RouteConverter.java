/*
 * Converts a Route (its origin station, destination station and available via stations) to and
 * from JSON; each station is a StationInternal handled by the base class object and array helpers.
 * Origin and destination pass through TicketConverter.required, so a route missing either one
 * fails the read. Writing puts all three keys back.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.internal.models.ticket.Route;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stations go through brand data's station converter.
 */
public class RouteConverter extends BaseConverter<Route> {

    static final String KEY_ORIGIN_STATION = "originStation";
    static final String KEY_DESTINATION_STATION = "destinationStation";
    static final String KEY_AVAILABLE_VIA_STATIONS = "availableViaStations";

    RouteConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, Route.class);
    }

    @Nonnull
    @Override
    protected Route convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The via stations are passed on exactly as getJSONArray returns them, with no emptyIfNull
        // step. For example, JSON with only originStation fails with No value for
        // destinationStation.
        return new Route(
                TicketConverter.required(getJSONObject(jsonObject, KEY_ORIGIN_STATION, StationInternal.class), KEY_ORIGIN_STATION),
                TicketConverter.required(getJSONObject(jsonObject, KEY_DESTINATION_STATION, StationInternal.class), KEY_DESTINATION_STATION),
                getJSONArray(jsonObject, KEY_AVAILABLE_VIA_STATIONS, StationInternal.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Route model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONObject(jsonObject, KEY_ORIGIN_STATION, model.getOriginStation());
        putJSONObject(jsonObject, KEY_DESTINATION_STATION, model.getDestinationStation());
        putJSONArray(jsonObject, KEY_AVAILABLE_VIA_STATIONS, model.getAvailableViaStations());
        return jsonObject;
    }
}
