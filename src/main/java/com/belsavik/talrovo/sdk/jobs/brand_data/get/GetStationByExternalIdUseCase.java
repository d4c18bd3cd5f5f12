/*
 * Loads the stations through the repository and scans them in order for one whose external id map
 * holds the requested type with the requested value, returning the first such station. While
 * scanning, it notes whether any station has the type at all, which decides between the two errors
 * when nothing matches. A failed load passes the repository's error on. Instances come from the
 * Factory, one for each id and type pair.
 */
package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import com.belsavik.talrovo.sdk.error.brand_data.BrandDataError;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationsResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.models.brand_data.Station;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Finds a station by the id another system (the external id type) knows it by.
 */
public class GetStationByExternalIdUseCase implements UseCase<Station> {

    @Nonnull private final StationsRepository stationsRepository;
    /**
     * A null id never matches, so it ends in CODE_STATION_NOT_FOUND whenever the type is known.
     */
    @Nullable private final String externalId;
    @Nullable private final String externalIdType;

    private GetStationByExternalIdUseCase(@Nonnull final StationsRepository stationsRepository,
                                          @Nullable final String externalId,
                                          @Nullable final String externalIdType) {
        this.stationsRepository = stationsRepository;
        this.externalId = externalId;
        this.externalIdType = externalIdType;
    }

    /**
     * A type no station has is an invalid type; a known type without the id is a station not
     * found.
     */
    @Nonnull
    @Override
    public JobResult<Station> execute() {
        final JobResult<StationsResponse> data = stationsRepository.getStationsData();
        if (data.hasFailed()) {
            return new JobResult<>(null, data.getFailure());
        }
        boolean typeKnown = false;
        // For example, with stations A {"x":"1"} and B {"x":"2"}, type "x" and id "2" returns B,
        // type "x" and id "3" gives station not found, and type "y" gives invalid type.
        for (final StationInternal station : data.getSuccess().getStations()) {
            final Map<String, String> externalIds = station.getExternalIds();
            // Stations without an external id map are skipped and do not count toward the type
            // being known.
            if (externalIds != null && externalIds.containsKey(externalIdType)) {
                typeKnown = true;
                // The comparison is exact and case-sensitive, so "AB" and "ab" differ.
                if (externalId != null && externalId.equals(externalIds.get(externalIdType))) {
                    return new JobResult<>(station.getStation(), null);
                }
            }
        }
        // Reached only when no station matched.
        if (!typeKnown) {
            return new JobResult<>(null, new BrandDataError(BrandDataError.CODE_INVALID_EXTERNAL_ID_TYPE,
                    BrandDataError.DESCRIPTION_INVALID_EXTERNAL_ID_TYPE));
        }
        return new JobResult<>(null, new BrandDataError(BrandDataError.CODE_STATION_NOT_FOUND,
                BrandDataError.DESCRIPTION_STATION_NOT_FOUND));
    }

    public static class Factory {
        @Nonnull private final StationsRepository stationsRepository;

        public Factory(@Nonnull final StationsRepository stationsRepository) {
            this.stationsRepository = stationsRepository;
        }

        @Nonnull
        public GetStationByExternalIdUseCase create(@Nullable final String externalId,
                                                    @Nullable final String externalIdType) {
            return new GetStationByExternalIdUseCase(stationsRepository, externalId, externalIdType);
        }
    }
}
