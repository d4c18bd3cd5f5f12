package com.belsavik.talrovo.sdk.jobs.brand_data.update;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;

import javax.annotation.Nonnull;

/**
 * Hands the app's own copy of the stations data to the repository, so station lists work before
 * the network has answered.
 */
public class SetInitialStationsDataJob {

    @Nonnull private final StationsRepository stationsRepository;

    public SetInitialStationsDataJob(@Nonnull final StationsRepository stationsRepository) {
        this.stationsRepository = stationsRepository;
    }

    /**
     * The JSON is passed on as given. Parsing it and any failure belong to the repository, and its
     * result is returned unchanged.
     */
    @Nonnull
    public JobResult<Void> setInitialStationsData(@Nonnull final String stationsJsonData) {
        return stationsRepository.setInitialStationsData(stationsJsonData);
    }
}
