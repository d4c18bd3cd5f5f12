/*
 * Resolves one station by id and returns it in a JobResult. It first makes sure the repository can
 * supply its stations data, then looks the id up, and returns either the public Station or an
 * error.
 */
package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import com.belsavik.talrovo.sdk.error.brand_data.BrandDataError;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationsResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.models.brand_data.Station;

import javax.annotation.Nonnull;

/**
 * Finds a station by the brand data's own id.
 */
public class GetStationJob {

    @Nonnull private final StationsRepository stationsRepository;

    public GetStationJob(@Nonnull final StationsRepository stationsRepository) {
        this.stationsRepository = stationsRepository;
    }

    @Nonnull
    public JobResult<Station> getStation(final int stationId) {
        // If the data can't be had, that failure is passed back unchanged, so the caller learns
        // why rather than getting a misleading no-station error.
        final JobResult<StationsResponse> data = stationsRepository.getStationsData();
        if (data.hasFailed()) {
            return new JobResult<>(null, data.getFailure());
        }
        final StationInternal station = stationsRepository.getStationById(stationId);
        // An id the loaded data lacks gives null here, which becomes the brand-data no-station
        // error.
        if (station == null) {
            return new JobResult<>(null, new BrandDataError(BrandDataError.CODE_NO_STATION_FOR_ID,
                    BrandDataError.DESCRIPTION_NO_STATION_FOR_ID));
        }
        // Only the public model wrapped inside the internal record is handed out.
        return new JobResult<>(station.getStation(), null);
    }
}
