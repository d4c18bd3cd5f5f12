/*
 * Both request forms first build headers in getHeaders, which gets the payment gateway token and
 * then the device details, stopping at the first failure. makeRequest sends through PlainHttpJob
 * and returns the reply body decoded as UTF-8. makePlainRequest sends through PlainHttpJob2 and
 * returns the whole HttpResponse. Request bodies are sent as UTF-8 bytes, and getUrl builds each
 * URL from the configured hostname.
 */
package com.belsavik.talrovo.sdk.jobs.network.forc;

import com.belsavik.talrovo.sdk.internal.models.geolocation.GeolocationData;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.NetworkConstants;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.jobs.token.GetTokenJob;
import com.belsavik.talrovo.sdk.models.info.LocalEnvironmentInfo;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Sends requests to FOrc at {@code https://<hostname>/edge/forc<path>}, authorised with the
 * payment gateway token and naming the device, as the external FOrc requests do (see
 * GetExternalFOrcHeadersJob). A token or device-details failure is handed back as it is.
 */
public class FOrcHttpJob {

    @Nonnull private final GetTokenJob getTokenJob;
    @Nonnull private final CommonHeadersProvider commonHeadersProvider;
    @Nonnull private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;
    @Nonnull private final PlainHttpJob.Factory plainHttpJobFactory;
    @Nonnull private final PlainHttpJob2.Factory plainHttpJob2Factory;
    @Nonnull private final String hostname;

    FOrcHttpJob(@Nonnull final GetTokenJob getTokenJob,
                @Nonnull final CommonHeadersProvider commonHeadersProvider,
                @Nonnull final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
                @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
                @Nonnull final PlainHttpJob2.Factory plainHttpJob2Factory,
                @Nonnull final String hostname) {
        this.getTokenJob = getTokenJob;
        this.commonHeadersProvider = commonHeadersProvider;
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.plainHttpJob2Factory = plainHttpJob2Factory;
        this.hostname = hostname;
    }

    /**
     * The reply's body, when its status is from 200 to 399; any other status fails as an
     * HttpError.
     */
    @Nonnull
    public JobResult<String> makeRequest(@Nonnull final HttpMethod httpMethod, @Nonnull final String path) {
        // The short form sends the empty request body constant and no location.
        return makeRequest(httpMethod, path, NetworkConstants.EMPTY_REQUEST_BODY, null);
    }

    @Nonnull
    public JobResult<String> makeRequest(@Nonnull final HttpMethod httpMethod,
                                         @Nonnull final String path,
                                         @Nonnull final String body,
                                         @Nullable final GeolocationData geolocationData) {
        // Headers come first, so a token or device failure ends the call before any request is
        // sent.
        final JobResult<Map<String, String>> headersResult = getHeaders(geolocationData);
        if (headersResult.hasFailed()) {
            return new JobResult<>(null, headersResult.getFailure());
        }
        final JobResult<HttpResponse> result = plainHttpJobFactory.create(getUrl(path), httpMethod,
                headersResult.getSuccess(), Collections.emptyMap(), body.getBytes(StandardCharsets.UTF_8)).execute();
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        // The body is decoded as UTF-8, the same charset the request body was encoded with.
        return new JobResult<>(new String(result.getSuccess().getResponseBody(), StandardCharsets.UTF_8), null);
    }

    /**
     * The reply whatever its status, for callers that tell error statuses apart.
     */
    @Nonnull
    public JobResult<HttpResponse> makePlainRequest(@Nonnull final HttpMethod httpMethod, @Nonnull final String path) {
        return makePlainRequest(httpMethod, path, NetworkConstants.EMPTY_REQUEST_BODY);
    }

    @Nonnull
    public JobResult<HttpResponse> makePlainRequest(@Nonnull final HttpMethod httpMethod,
                                                    @Nonnull final String path,
                                                    @Nonnull final String body) {
        // Null is passed for the location, so these requests never carry the geolocation headers.
        final JobResult<Map<String, String>> headersResult = getHeaders(null);
        if (headersResult.hasFailed()) {
            return new JobResult<>(null, headersResult.getFailure());
        }
        // The result comes back unchanged, so checking the status is left to the caller.
        return plainHttpJob2Factory.create(getUrl(path), httpMethod, headersResult.getSuccess(),
                Collections.emptyMap(), body.getBytes(StandardCharsets.UTF_8)).execute();
    }

    @Nonnull
    private String getUrl(@Nonnull final String path) {
        return "https://" + hostname + "/edge/forc" + (path.startsWith("/") ? path : "/" + path);
    }

    @Nonnull
    private JobResult<Map<String, String>> getHeaders(@Nullable final GeolocationData geolocationData) {
        // The device details are asked for only after a token has been obtained.
        final JobResult<String> tokenResult = getTokenJob.getMPGToken();
        if (tokenResult.hasFailed()) {
            return new JobResult<>(null, tokenResult.getFailure());
        }
        final JobResult<LocalEnvironmentInfo> environmentResult = getLocalEnvironmentInfoUseCase.execute();
        if (environmentResult.hasFailed()) {
            return new JobResult<>(null, environmentResult.getFailure());
        }
        final LocalEnvironmentInfo environment = environmentResult.getSuccess();
        // The provider's map is written to in place, so it must be mutable. The entries put below
        // replace any entries of the same name that it already holds.
        final Map<String, String> headers = commonHeadersProvider.provide();
        // Sent in the form "Bearer <token>".
        headers.put(NetworkConstants.AUTHORIZATION_HEADER_NAME, "Bearer " + tokenResult.getSuccess());
        headers.put(NetworkConstants.DEVICE_ID_HEADER, environment.getDeviceId());
        headers.put(NetworkConstants.DEVICE_MODEL_HEADER, environment.getDeviceModel());
        headers.put(NetworkConstants.PLATFORM_NAME_HEADER, environment.getPlatformName());
        // Only a purchase or top-up hands its location on; the headers are left out when there is none.
        if (geolocationData != null) {
            // Each value is sent as its String.valueOf text.
            headers.put(NetworkConstants.GEOLOCATION_LAT, String.valueOf(geolocationData.getLatitude()));
            headers.put(NetworkConstants.GEOLOCATION_LON, String.valueOf(geolocationData.getLongitude()));
            headers.put(NetworkConstants.GEOLOCATION_ACCURACY, String.valueOf(geolocationData.getAccuracy()));
            headers.put(NetworkConstants.GEOLOCATION_TIMESTAMP, String.valueOf(geolocationData.getTimestamp()));
        }
        return new JobResult<>(headers, null);
    }
}
