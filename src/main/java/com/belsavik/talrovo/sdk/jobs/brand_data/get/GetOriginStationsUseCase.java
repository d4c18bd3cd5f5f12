/*
 * Loads the stations data through the repository and maps each internal station to its public
 * Station, keeping their order. A failed load passes the repository's error through unchanged.
 */
package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationsResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.models.brand_data.Station;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Every station of the brand, in the brand data's order, as a journey may start at any of them.
 */
public class GetOriginStationsUseCase implements UseCase<List<Station>> {

    @Nonnull private final StationsRepository stationsRepository;

    public GetOriginStationsUseCase(@Nonnull final StationsRepository stationsRepository) {
        this.stationsRepository = stationsRepository;
    }

    @Nonnull
    @Override
    public JobResult<List<Station>> execute() {
        final JobResult<StationsResponse> data = stationsRepository.getStationsData();
        if (data.hasFailed()) {
            return new JobResult<>(null, data.getFailure());
        }
        // The repository refuses data without stations when it parses, so a successful load gives
        // at least one station.
        final List<Station> stations = new ArrayList<>();
        for (final StationInternal station : data.getSuccess().getStations()) {
            // Only the public Station of each entry is returned; internal fields such as the
            // external ids stay inside the SDK.
            stations.add(station.getStation());
        }
        return new JobResult<>(stations, null);
    }
}
