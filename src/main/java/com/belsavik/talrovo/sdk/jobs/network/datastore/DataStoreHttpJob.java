/*
 * Fetches data-store resources with an HTTP GET for the configured host and brand, sending a
 * bearer token with each request. makeRequest first gets a data token from GetTokenJob. It then
 * adds an Authorization header to the common headers, builds the URL from hostname, brandId and
 * the caller's path, and runs a PlainHttpJob made by the injected factory. A failure from either
 * the token lookup or the request goes through notifyError, which wraps it in a DataStoreError, so
 * callers see one error type.
 */
package com.belsavik.talrovo.sdk.jobs.network.datastore;

import com.belsavik.talrovo.sdk.error.datastore.DataStoreError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob;
import com.belsavik.talrovo.sdk.jobs.token.GetTokenJob;

import java.util.Map;

import javax.annotation.Nonnull;

public class DataStoreHttpJob {

    @Nonnull
    private final GetTokenJob getTokenJob;
    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;
    @Nonnull
    private final PlainHttpJob.Factory plainHttpJobFactory;
    @Nonnull
    private final String hostname;
    @Nonnull
    private final String brandId;

    /**
     * Package-private, so DataStoreHttpJobsModule in this package is what builds instances; every
     * request reuses these five values.
     */
    DataStoreHttpJob(
            @Nonnull final GetTokenJob getTokenJob,
            @Nonnull final CommonHeadersProvider commonHeadersProvider,
            @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
            @Nonnull final String hostname,
            @Nonnull final String brandId) {
        this.getTokenJob = getTokenJob;
        this.commonHeadersProvider = commonHeadersProvider;
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.hostname = hostname;
        this.brandId = brandId;
    }

    public @Nonnull JobResult<HttpResponse> makeRequest(
            @Nonnull final String path,
            @Nonnull final Map<String, String> queryParameters) {
        // The token is fetched on every call, before any header or URL work, and a failed lookup
        // returns at once without sending a request.
        final JobResult<String> dataTokenResult = getTokenJob.getDataToken();
        if (dataTokenResult.hasFailed()) {
            return notifyError(dataTokenResult.getFailure());
        }
        final String authHeader = "Bearer " + dataTokenResult.getSuccess();
        // The Authorization entry goes into the map returned by provide() and replaces any entry
        // of that name already there.
        final Map<String, String> headers = commonHeadersProvider.provide();
        headers.put("Authorization", authHeader);

        final String baseUrl = "https://" + hostname + "/edge/data/v2/" + brandId;
        final String url = path.startsWith("/") ? baseUrl + path : baseUrl + "/" + path;

        // The method is always GET with an empty body, and queryParameters go to the factory as
        // given.
        final JobResult<HttpResponse> dataStoreResult = plainHttpJobFactory
                .create(url, HttpMethod.GET, headers, queryParameters, new byte[0])
                .execute();
        if (dataStoreResult.hasFailed()) {
            return notifyError(dataStoreResult.getFailure());
        }
        // On success the factory's result is returned unchanged rather than rebuilt.
        return dataStoreResult;
    }

    /**
     * Wraps the given failure as the cause of a new DataStoreError and returns a result with a
     * null success value.
     */
    private @Nonnull JobResult<HttpResponse> notifyError(
            @Nonnull final com.belsavik.talrovo.sdk.error.Error e) {
        // A blanket status code of 200 is applied; the underlying error is kept as the cause.
        final DataStoreError error = new DataStoreError(200, e);
        return new JobResult<>(null, error);
    }
}
