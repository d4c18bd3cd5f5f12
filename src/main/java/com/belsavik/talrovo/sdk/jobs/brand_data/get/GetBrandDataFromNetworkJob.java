/*
 * Fetches the stations data with an HTTPS GET to a path built from the host and brand id. It
 * stores the response body in the encrypted brand data folder under the stations file name, then
 * returns the BrandData that BuildBrandDataJob builds for that file. A failed request or a failed
 * save ends the job with a BrandDataError of code 900 that carries the underlying error, and
 * nothing is built. The constructor is private, so jobs come from the nested Factory, which holds
 * the same six values and passes them to each job it creates.
 */
package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.brand_data.BrandDataError;
import com.belsavik.talrovo.sdk.internal.models.brand_data.BrandData;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.util.Collections;

import javax.annotation.Nonnull;

/**
 * Downloads the brand's stations and lines from the data store and keeps them in the brand data
 * folder, where GetBrandDataFromStorageJob reads them. The data is public, so no token is sent.
 */
public class GetBrandDataFromNetworkJob implements Job<BrandData> {

    /**
     * Gives the headers sent with the request; apart from the URL, they are the only request data.
     */
    @Nonnull private final CommonHeadersProvider commonHeadersProvider;
    @Nonnull private final PlainHttpJob.Factory plainHttpJobFactory;
    @Nonnull private final BuildBrandDataJob buildBrandDataJob;
    @Nonnull private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
    /**
     * Used both in the request path and in the BrandData that is built.
     */
    @Nonnull private final String brandId;
    /**
     * Host only; the scheme and path are added in execute.
     */
    @Nonnull private final String hostname;

    private GetBrandDataFromNetworkJob(
            @Nonnull final CommonHeadersProvider commonHeadersProvider,
            @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
            @Nonnull final BuildBrandDataJob buildBrandDataJob,
            @Nonnull final PlatformEncryptedFileStorage platformEncryptedFileStorage,
            @Nonnull final String brandId,
            @Nonnull final String hostname) {
        this.commonHeadersProvider = commonHeadersProvider;
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.buildBrandDataJob = buildBrandDataJob;
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        this.brandId = brandId;
        this.hostname = hostname;
    }

    @Nonnull
    @Override
    public JobResult<BrandData> execute() {
        // The brand id goes into the path as given, with no escaping.
        final String url = "https://" + hostname + "/edge/data/v2/" + brandId + "/stations";
        // No query parameters and an empty body are sent; the request is carried wholly by the URL
        // and headers.
        final JobResult<HttpResponse> httpResult = plainHttpJobFactory
                .create(url, HttpMethod.GET, commonHeadersProvider.provide(), Collections.emptyMap(),
                        new byte[0])
                .execute();
        if (httpResult.hasFailed()) {
            return notifyError(httpResult.getFailure());
        }

        // Only the response body is kept; neither the status nor the response headers are looked
        // at here.
        final Result<Void> saveResult = platformEncryptedFileStorage.saveFileContents(
                Folder.getBrandDataFolderName(), BrandDataFileNames.getStationsFileName(),
                httpResult.getSuccess().getResponseBody());
        // A save failure is reported even though the download worked, so a success always means
        // the data is in the folder.
        if (saveResult.hasFailed()) {
            return notifyError(saveResult.getFailure());
        }

        // The file's date, now, is what tells later refreshes how old the data is.
        return buildBrandDataJob.buildBrandData(brandId, BrandDataFileNames.getStationsFileName());
    }

    /**
     * Every failure path of this job uses the same code 900 and description; only the cause tells
     * them apart.
     */
    @Nonnull
    private JobResult<BrandData> notifyError(@Nonnull final Error cause) {
        return new JobResult<>(null, new BrandDataError(900, "Unexpected error", cause));
    }

    /**
     * Holds the host, brand and collaborators, so the repository asks only for a job.
     */
    public static class Factory {
        @Nonnull private final CommonHeadersProvider commonHeadersProvider;
        @Nonnull private final PlainHttpJob.Factory plainHttpJobFactory;
        @Nonnull private final BuildBrandDataJob buildBrandDataJob;
        @Nonnull private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
        @Nonnull private final String brandId;
        @Nonnull private final String hostname;

        public Factory(
                @Nonnull final CommonHeadersProvider commonHeadersProvider,
                @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
                @Nonnull final BuildBrandDataJob buildBrandDataJob,
                @Nonnull final PlatformEncryptedFileStorage platformEncryptedFileStorage,
                @Nonnull final String brandId,
                @Nonnull final String hostname) {
            this.commonHeadersProvider = commonHeadersProvider;
            this.plainHttpJobFactory = plainHttpJobFactory;
            this.buildBrandDataJob = buildBrandDataJob;
            this.platformEncryptedFileStorage = platformEncryptedFileStorage;
            this.brandId = brandId;
            this.hostname = hostname;
        }

        /**
         * Each call makes a new job; the repository creates one and reuses it through its
         * executor.
         */
        @Nonnull
        public GetBrandDataFromNetworkJob create() {
            return new GetBrandDataFromNetworkJob(commonHeadersProvider, plainHttpJobFactory,
                    buildBrandDataJob, platformEncryptedFileStorage, brandId, hostname);
        }
    }
}
