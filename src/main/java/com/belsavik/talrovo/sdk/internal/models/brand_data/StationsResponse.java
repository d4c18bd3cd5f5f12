package com.belsavik.talrovo.sdk.internal.models.brand_data;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The brand's stations and lines, as served and as kept in the brand data folder.
 */
public class StationsResponse {

    /**
     * Either list may be null, in a served reply or a stored file alike; check each before use.
     */
    @Nullable
    private final List<StationInternal> stations;
    @Nullable
    private final List<Line> lines;

    public StationsResponse(@Nullable final List<StationInternal> stations,
            @Nullable final List<Line> lines) {
        this.stations = stations;
        this.lines = lines;
    }

    @Nullable
    public List<StationInternal> getStations() {
        return stations;
    }

    @Nullable
    public List<Line> getLines() {
        return lines;
    }
}
