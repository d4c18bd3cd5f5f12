package com.belsavik.talrovo.sdk.internal.models.brand_data;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * A line of the brand's network and the stations on it; a journey's destinations are the stations
 * that share a line with its origin.
 */
public class Line {

    @Nonnull
    private final Integer lineId;
    @Nonnull
    private final List<Integer> stationIds;

    public Line(@Nonnull final Integer lineId, @Nonnull final List<Integer> stationIds) {
        this.lineId = lineId;
        // Taken through ImmutableLists.copyOf, so the line does not keep the list it was given.
        this.stationIds = ImmutableLists.copyOf(stationIds);
    }

    @Nonnull
    public Integer getLineId() {
        return lineId;
    }

    @Nonnull
    public List<Integer> getStationIds() {
        return stationIds;
    }
}
