package com.belsavik.talrovo.sdk.jobs.brand_data;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.brand_data.BrandDataError;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.internal.models.brand_data.BrandData;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationsResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetBrandDataFromNetworkJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetBrandDataFromNetworkJobExecutor;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetBrandDataFromStorageJob;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * The brand's stations and lines. They come from the brand data folder, else from the initial data
 * the app gave, else from the network; a refresh replaces them once the stored data is a day old.
 */
public class StationsRepository {

    /**
     * One day, 86,400,000 ms. Stored data at least this old is downloaded again.
     */
    private static final long MAXIMUM_AGE_MILLIS = TimeUnit.DAYS.toMillis(1);

    @Nonnull private final GetBrandDataFromStorageJob getBrandDataFromStorageJob;
    @Nonnull private final GetBrandDataFromNetworkJobExecutor getBrandDataFromNetworkJobExecutor;
    @Nonnull private final JsonConverter jsonConverter;
    @Nonnull private final CurrentTimeProvider currentTimeProvider;

    /**
     * Volatile, as callers on several threads read and set these without a lock. stationsData
     * caches what was parsed from storage; initialStationsData is the app's copy.
     */
    @Nullable private volatile StationsResponse stationsData;
    @Nullable private volatile StationsResponse initialStationsData;

    public StationsRepository(
            @Nonnull final GetBrandDataFromStorageJob getBrandDataFromStorageJob,
            @Nonnull final GetBrandDataFromNetworkJob.Factory getBrandDataFromNetworkJobFactory,
            @Nonnull final GetBrandDataFromNetworkJobExecutor.Factory getBrandDataFromNetworkJobExecutorFactory,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final CurrentTimeProvider currentTimeProvider) {
        this.getBrandDataFromStorageJob = getBrandDataFromStorageJob;
        // One executor for one job, so however many callers need the data at once, it is
        // downloaded once.
        this.getBrandDataFromNetworkJobExecutor = getBrandDataFromNetworkJobExecutorFactory.create(
                getBrandDataFromNetworkJobFactory.create());
        this.jsonConverter = jsonConverter;
        this.currentTimeProvider = currentTimeProvider;
    }

    /**
     * Fails with CODE_STATIONS_DATA_NOT_LOADED when there is no stored or initial data and the
     * network gives none.
     */
    @Nonnull
    public JobResult<StationsResponse> getStationsData() {
        // Read once into a local, so a write from another thread cannot change the value between
        // the check and the return.
        final StationsResponse loaded = stationsData;
        if (loaded != null) {
            return new JobResult<>(loaded, null);
        }
        // Stored data wins over initial data. A successful load fills stationsData, so later calls
        // skip storage.
        final JobResult<StationsResponse> stored = loadStationsFromStorage();
        if (!stored.hasFailed()) {
            return stored;
        }
        // Initial data is never copied into stationsData, so each call still tries storage first
        // and picks up downloaded data once it is there.
        final StationsResponse initial = initialStationsData;
        if (initial != null) {
            return new JobResult<>(initial, null);
        }
        // A successful download saves the file and reloads it, which sets stationsData.
        final JobResult<Void> downloaded = downloadStations();
        if (downloaded.hasFailed()) {
            return new JobResult<>(null, new BrandDataError(
                    BrandDataError.CODE_STATIONS_DATA_NOT_LOADED,
                    BrandDataError.DESCRIPTION_STATIONS_DATA_NOT_LOADED,
                    downloaded.getFailure()));
        }
        // Set by loadStationsFromStorage inside downloadStations, which succeeded.
        return new JobResult<>(stationsData, null);
    }

    /**
     * @return the station, or null when it is unknown or no stations data can be had
     */
    @Nullable
    public StationInternal getStationById(@Nonnull final Integer stationId) {
        // May read storage or download, as it goes through getStationsData.
        final JobResult<StationsResponse> data = getStationsData();
        if (data.hasFailed()) {
            return null;
        }
        for (final StationInternal station : data.getSuccess().getStations()) {
            // Compared with equals, as both are Integer objects; == would compare identity outside
            // the small cached range.
            if (station.getStationId().equals(stationId)) {
                return station;
            }
        }
        return null;
    }

    /**
     * The app's own copy of the stations data (as the network gives it), used until stored data
     * is there.
     */
    @Nonnull
    public JobResult<Void> setInitialStationsData(@Nonnull final String stationsJsonData) {
        // Parsed and checked first, so bad JSON or an empty station list leaves earlier initial
        // data in place.
        final JobResult<StationsResponse> parsed = parse(stationsJsonData);
        if (parsed.hasFailed()) {
            return new JobResult<>(null, parsed.getFailure());
        }
        initialStationsData = parsed.getSuccess();
        return new JobResult<>(null, null);
    }

    /**
     * Downloads the stations data when none is stored or it is a day old.
     */
    @Nonnull
    public JobResult<Void> refreshStationsIfOld() {
        // Downloads when the file is missing or unreadable, or is at least a day old. For example,
        // data saved 25 hours ago is 90,000,000 ms old, which is not under 86,400,000, so it is
        // downloaded. A clock set back gives a negative age, which counts as fresh.
        final JobResult<BrandData> stored = getBrandDataFromStorageJob.getBrandData();
        if (!stored.hasFailed()
                && currentTimeProvider.provide() - stored.getSuccess().getLastModified().getTime()
                < MAXIMUM_AGE_MILLIS) {
            return new JobResult<>(null, null);
        }
        return downloadStations();
    }

    @Nonnull
    private JobResult<Void> downloadStations() {
        // The shared executor lets concurrent callers wait on one download.
        final JobResult<BrandData> downloaded = getBrandDataFromNetworkJobExecutor.execute();
        if (downloaded.hasFailed()) {
            return new JobResult<>(null, downloaded.getFailure());
        }
        // The reload puts the new data into stationsData. Its failure is null on success, so the
        // result then succeeds.
        final JobResult<StationsResponse> stored = loadStationsFromStorage();
        return new JobResult<>(null, stored.getFailure());
    }

    @Nonnull
    private JobResult<StationsResponse> loadStationsFromStorage() {
        final JobResult<byte[]> stored = getBrandDataFromStorageJob.getStationsData();
        if (stored.hasFailed()) {
            return new JobResult<>(null, stored.getFailure());
        }
        final JobResult<StationsResponse> parsed =
                parse(new String(stored.getSuccess(), StandardCharsets.UTF_8));
        if (!parsed.hasFailed()) {
            // A failed parse keeps any data cached before.
            stationsData = parsed.getSuccess();
        }
        return parsed;
    }

    /**
     * Data without stations is refused, so the rest of the SDK can count on a station list.
     */
    @Nonnull
    private JobResult<StationsResponse> parse(@Nonnull final String stationsJsonData) {
        final StationsResponse data;
        try {
            data = jsonConverter.convert(stationsJsonData, StationsResponse.class);
        } catch (final JSONException e) {
            // JSON errors get the generic code 900, with the parser's message kept as the cause.
            return new JobResult<>(null, new BrandDataError(900, "Unexpected error",
                    new JsonError(e.getMessage())));
        }
        // A missing or empty list is refused, so a successful result always has at least one
        // station.
        if (data.getStations() == null || data.getStations().isEmpty()) {
            return new JobResult<>(null, new BrandDataError(BrandDataError.CODE_EMPTY_STATIONS_DATA,
                    BrandDataError.DESCRIPTION_EMPTY_STATIONS_DATA));
        }
        return new JobResult<>(data, null);
    }
}
