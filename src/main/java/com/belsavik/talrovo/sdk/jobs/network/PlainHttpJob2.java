/*
 * Reuses PlainHttpJob's blocking execute and swaps only the response listener, so the same request
 * flow ends with a different mapping of answers to results. Its own Factory mirrors the parent's,
 * so callers pick the variant by which factory they are given.
 */
package com.belsavik.talrovo.sdk.jobs.network;

import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.OnJobExecutedListener;
import com.belsavik.talrovo.sdk.platform.network.PlatformHttpClient;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * A PlainHttpJob whose every answer is a success, whatever its status (see
 * PlainHttpResponseListener2): for callers that read error statuses themselves.
 */
public class PlainHttpJob2 extends PlainHttpJob {

    /**
     * A separate factory is needed because PlainHttpJob.Factory always builds the base class.
     */
    public static class Factory {

        @Nonnull private final PlatformHttpClient platformHttpClient;

        public Factory(@Nonnull final PlatformHttpClient platformHttpClient) {
            this.platformHttpClient = platformHttpClient;
        }

        @Nonnull
        public PlainHttpJob2 create(@Nonnull final String url,
                                    @Nonnull final HttpMethod httpMethod,
                                    @Nonnull final Map<String, String> headers,
                                    @Nonnull final Map<String, String> parameters,
                                    @Nonnull final byte[] requestBody) {
            return new PlainHttpJob2(platformHttpClient, url, httpMethod, headers, parameters, requestBody);
        }
    }

    /**
     * Private, so this Factory is the only way to get an instance.
     */
    private PlainHttpJob2(@Nonnull final PlatformHttpClient platformHttpClient,
                          @Nonnull final String url,
                          @Nonnull final HttpMethod httpMethod,
                          @Nonnull final Map<String, String> headers,
                          @Nonnull final Map<String, String> parameters,
                          @Nonnull final byte[] requestBody) {
        super(platformHttpClient, url, httpMethod, headers, parameters, requestBody);
    }

    /**
     * The inherited execute calls this for each request, so every run of this job gets a new
     * PlainHttpResponseListener2 around its own Answer.
     */
    @Nonnull
    @Override
    HttpResponseListener createResponseListener(
            @Nonnull final OnJobExecutedListener<HttpResponse> jobExecutedListener) {
        return new PlainHttpResponseListener2(jobExecutedListener);
    }
}
