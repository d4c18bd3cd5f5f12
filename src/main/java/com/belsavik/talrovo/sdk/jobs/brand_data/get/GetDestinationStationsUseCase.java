/*
 * Loads the stations data through the repository and checks that the origin id names a known
 * station. It then gathers the station ids of every line that contains the origin and keeps the
 * listed stations whose ids are among them. A failed load passes the repository's error on, and an
 * unknown origin gives CODE_NO_STATION_FOR_ID. Instances come from the Factory, one for each
 * origin.
 */
package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import com.belsavik.talrovo.sdk.error.brand_data.BrandDataError;
import com.belsavik.talrovo.sdk.internal.models.brand_data.Line;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationsResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.models.brand_data.Station;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * The stations a journey from the origin can go to: those sharing a line with it, in the brand
 * data's order, the origin left out.
 */
public class GetDestinationStationsUseCase implements UseCase<List<Station>> {

    @Nonnull private final StationsRepository stationsRepository;
    @Nonnull private final Integer originStationId;

    private GetDestinationStationsUseCase(@Nonnull final StationsRepository stationsRepository,
                                          @Nonnull final Integer originStationId) {
        this.stationsRepository = stationsRepository;
        this.originStationId = originStationId;
    }

    @Nonnull
    @Override
    public JobResult<List<Station>> execute() {
        final JobResult<StationsResponse> data = stationsRepository.getStationsData();
        if (data.hasFailed()) {
            return new JobResult<>(null, data.getFailure());
        }
        // Asks the repository for the station instead of scanning the data already held, so
        // getStationsData is called a second time.
        if (stationsRepository.getStationById(originStationId) == null) {
            return new JobResult<>(null, new BrandDataError(BrandDataError.CODE_NO_STATION_FOR_ID,
                    BrandDataError.DESCRIPTION_NO_STATION_FOR_ID));
        }

        // A set merges ids shared by several lines. For example, lines [1,2,3] and [3,4] with
        // origin 3 give {1,2,3,4}, and then {1,2,4} once the origin is removed.
        final Set<Integer> destinationIds = new HashSet<>();
        // Data with no lines yields an empty list rather than an error.
        if (data.getSuccess().getLines() != null) {
            for (final Line line : data.getSuccess().getLines()) {
                if (line.getStationIds().contains(originStationId)) {
                    destinationIds.addAll(line.getStationIds());
                }
            }
        }
        destinationIds.remove(originStationId);

        final List<Station> destinations = new ArrayList<>();
        // Walking the station list, not the id set, keeps the brand data's order and drops ids
        // that appear on a line but belong to no listed station.
        for (final StationInternal station : data.getSuccess().getStations()) {
            if (destinationIds.contains(station.getStationId())) {
                destinations.add(station.getStation());
            }
        }
        return new JobResult<>(destinations, null);
    }

    public static class Factory {
        @Nonnull private final StationsRepository stationsRepository;

        public Factory(@Nonnull final StationsRepository stationsRepository) {
            this.stationsRepository = stationsRepository;
        }

        @Nonnull
        public GetDestinationStationsUseCase create(@Nonnull final Integer originStationId) {
            return new GetDestinationStationsUseCase(stationsRepository, originStationId);
        }
    }
}
