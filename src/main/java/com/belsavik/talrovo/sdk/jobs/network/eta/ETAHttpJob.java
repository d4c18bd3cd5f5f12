/*
 * Sends requests to the ETA service and turns each failure into an ETAHttpError. makeRequest
 * builds the URL with ETAUrlBuilder from the endpoint's identifier type, path and API version. It
 * then gets a token from ETAAuthenticationTokenRepository and adds Authorization, SDK-version and
 * platform headers, the last two taken from GetLocalEnvironmentInfoUseCase. Finally it runs a
 * PlainHttpJob2 with the endpoint's HTTP method and the body as UTF-8 bytes. Each failing step
 * returns early with its own error code, so a step runs only after the earlier ones succeed, and
 * the three-argument overload passes an empty query string.
 */
package com.belsavik.talrovo.sdk.jobs.network.eta;

import com.belsavik.talrovo.sdk.error.network.ETAHttpError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.jobs.token.ETAAuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.models.info.LocalEnvironmentInfo;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;

public class ETAHttpJob {

    @Nonnull
    private final ETAAuthenticationTokenRepository etaAuthenticationTokenRepository;
    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;
    @Nonnull
    private final PlainHttpJob2.Factory plainHttpJobFactory;
    @Nonnull
    private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;
    @Nonnull
    private final String host;
    @Nonnull
    private final String brandId;

    /**
     * Package-private, so ETAHttpJobsModule in this package is what builds instances.
     */
    ETAHttpJob(
            @Nonnull final ETAAuthenticationTokenRepository etaAuthenticationTokenRepository,
            @Nonnull final CommonHeadersProvider commonHeadersProvider,
            @Nonnull final PlainHttpJob2.Factory plainHttpJobFactory,
            @Nonnull final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
            @Nonnull final String host,
            @Nonnull final String brandId) {
        this.etaAuthenticationTokenRepository = etaAuthenticationTokenRepository;
        this.commonHeadersProvider = commonHeadersProvider;
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
        this.host = host;
        this.brandId = brandId;
    }

    @Nonnull
    public JobResult<HttpResponse> makeRequest(
            @Nonnull final ETAEndpoint etaEndpoint,
            @Nonnull final String identifier,
            @Nonnull final String body,
            @Nonnull final String queryParameters) {
        // The URL is built before the token is fetched, so a missing part makes ETAUrlBuilder
        // throw a RuntimeException instead of returning a failed result. An empty queryParameters
        // string leaves a bare trailing "?" on the URL.
        final String url = new ETAUrlBuilder()
                .setHostname(host)
                .setBrandId(brandId)
                .setIdentifier(identifier)
                .setIdentifierType(etaEndpoint.getIdentifierType())
                .setPath(etaEndpoint.getPath())
                .setApiVersion(etaEndpoint.getApiVersion())
                .setQueryParameters(queryParameters)
                .build();


        final JobResult<String> etaAuthenticationTokenResult = etaAuthenticationTokenRepository.getToken();

        // A token failure maps to code 900 through notifyUnexpectedError, and nothing further
        // runs.
        if (etaAuthenticationTokenResult.hasFailed()) {
            return notifyUnexpectedError(etaAuthenticationTokenResult.getFailure());
        }

        final String authHeader = "Bearer " + etaAuthenticationTokenResult.getSuccess();

        final Map<String, String> headers = commonHeadersProvider.provide();
        headers.put("Authorization", authHeader);

        final JobResult<LocalEnvironmentInfo> localEnvironmentInfoResult = getLocalEnvironmentInfoUseCase.execute();

        // When the local environment info cannot be read, the error uses ETAHttpError's own code
        // constant instead of 900 or 200, and no request is sent.
        if (localEnvironmentInfoResult.hasFailed()) {
            final ETAHttpError error = new ETAHttpError(ETAHttpError.CODE_COULD_NOT_GET_LOCAL_ENVIRONMENT_INFO,
                    localEnvironmentInfoResult.getFailure());
            return new JobResult<>(null, error);
        }

        final LocalEnvironmentInfo localEnvironmentInfo = localEnvironmentInfoResult.getSuccess();
        // These two headers go into the same map from provide() as Authorization.
        headers.put("JR-SDKVersion", localEnvironmentInfo.getSdkVersion());
        headers.put("JR-PlatformName", localEnvironmentInfo.getPlatformName());

        // Query parameters are already part of the URL, so an empty map is passed here. The body
        // is encoded as UTF-8, so "{}" becomes two bytes.
        final JobResult<HttpResponse> etaResult = plainHttpJobFactory.create(
                url,
                etaEndpoint.getHttpMethod(),
                headers,
                Collections.emptyMap(),
                body.getBytes(StandardCharsets.UTF_8))
                .execute();

        if (etaResult.hasFailed()) {
           return notifyHttpError(etaResult.getFailure());
        }

        // Builds a fresh result from the success value with no failure set.
        return new JobResult<>(etaResult.getSuccess(), null);
    }

    @Nonnull
    public JobResult<HttpResponse> makeRequest(
            @Nonnull final ETAEndpoint etaEndpoint,
            @Nonnull final String identifier,
            @Nonnull final String body) {
        // Same as the four-argument form with "" as queryParameters, so the URL ends in "?".
        return makeRequest(etaEndpoint, identifier, body, "");
    }

    @Nonnull
    private JobResult<HttpResponse> notifyUnexpectedError(final com.belsavik.talrovo.sdk.error.Error underlyingError) {
        final ETAHttpError error = new ETAHttpError(900, "Unexpected error", underlyingError);
        return new JobResult<>(null, error);
    }

    @Nonnull
    private JobResult<HttpResponse> notifyHttpError(final com.belsavik.talrovo.sdk.error.Error underlyingError) {
        final ETAHttpError error = new ETAHttpError(200, "Underlying network error.", underlyingError);
        return new JobResult<>(null, error);
    }
}
