/*
 * A small builder: set the internal list, then call build. build maps each element through
 * getStation into a new list in the same order.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.models.brand_data.Station;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Turns the brand data's stations into the ones callers see; no list gives no list.
 */
public class StationListBuilder {

    @Nullable
    private List<StationInternal> stationInternalList;

    public StationListBuilder withStationInternalList(@Nullable final List<StationInternal> stationInternalList) {
        this.stationInternalList = stationInternalList;
        return this;
    }

    @Nullable
    public List<Station> build() {
        // Null is kept apart from empty, so a caller can choose its own default;
        // TicketDetailsFactory turns null into an empty list.
        if (stationInternalList == null) {
            return null;
        }
        // An empty input list gives an empty list, not null.
        final List<Station> stations = new ArrayList<>();
        for (final StationInternal station : stationInternalList) {
            stations.add(station.getStation());
        }
        return stations;
    }
}
