package com.belsavik.talrovo.sdk.jobs.brand_data;

import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Placeholder so the ticket jobs compile before brand data: the brand data issue writes this
 * repository (the brand's stations from storage and the network) and replaces this file. Until
 * then it knows no station, so tickets keep the stations they carry.
 */
public class StationsRepository {

    @Nullable
    public StationInternal getStationById(@Nonnull final Integer stationId) {
        return null;
    }
}
