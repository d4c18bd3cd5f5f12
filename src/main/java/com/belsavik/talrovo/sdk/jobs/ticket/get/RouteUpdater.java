package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.internal.models.ticket.Route;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Replaces the stations of a ticket's route with the brand data's, which carry the names and
 * places the ticket's copy may lack; a station the brand data does not know stays as the ticket
 * has it.
 */
public class RouteUpdater {

    private final StationsRepository stationsRepository;

    public RouteUpdater(final StationsRepository stationsRepository) {
        this.stationsRepository = stationsRepository;
    }

    /**
     * Changes the ticket in place by giving it a new Route. A ticket without a route is left
     * untouched.
     */
    public void accept(@Nonnull final Ticket ticket) {
        final Route route = ticket.getRoute();
        if (route == null) {
            return;
        }
        // A route with no via list keeps a null list rather than an empty one. Order and
        // duplicates of the via stations are kept.
        List<StationInternal> viaStations = null;
        if (route.getAvailableViaStations() != null) {
            viaStations = new ArrayList<>();
            for (final StationInternal station : route.getAvailableViaStations()) {
                viaStations.add(getStation(station));
            }
        }
        // Origin and destination go to getStation unchecked, so a route must carry both or this
        // throws NullPointerException.
        ticket.setRoute(new Route(
                getStation(route.getOriginStation()),
                getStation(route.getDestinationStation()),
                viaStations));
    }

    @Nonnull
    private StationInternal getStation(@Nonnull final StationInternal station) {
        // Matched by station id only. A known station replaces the ticket's copy entirely,
        // including any fields the ticket had set.
        final StationInternal known = stationsRepository.getStationById(station.getStationId());
        return known != null ? known : station;
    }
}
