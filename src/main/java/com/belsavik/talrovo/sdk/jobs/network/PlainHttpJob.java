/*
 * Turns the platform client's callback-based request into a blocking call. execute starts the
 * request with a listener from createResponseListener that wraps an Answer. The listener hands its
 * JobResult to the Answer, which stores it and releases a latch that the calling thread waits on.
 * Subclasses change only how an answer becomes a result, by overriding createResponseListener.
 */
package com.belsavik.talrovo.sdk.jobs.network;

import com.belsavik.talrovo.sdk.error.InternalError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.OnJobExecutedListener;
import com.belsavik.talrovo.sdk.platform.network.PlatformHttpClient;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;

/**
 * Makes one request through the platform's client and blocks until it answers: a status from 200
 * to 399 is a success, any other status an HttpError (see PlainHttpResponseListener).
 */
public class PlainHttpJob implements HttpJob<HttpResponse> {

    /**
     * Holds the client, so callers supply only the parts of each request.
     */
    public static class Factory {

        @Nonnull private final PlatformHttpClient platformHttpClient;

        public Factory(@Nonnull final PlatformHttpClient platformHttpClient) {
            this.platformHttpClient = platformHttpClient;
        }

        @Nonnull
        public PlainHttpJob create(@Nonnull final String url,
                                   @Nonnull final HttpMethod httpMethod,
                                   @Nonnull final Map<String, String> headers,
                                   @Nonnull final Map<String, String> parameters,
                                   @Nonnull final byte[] requestBody) {
            return new PlainHttpJob(platformHttpClient, url, httpMethod, headers, parameters, requestBody);
        }
    }

    @Nonnull private final PlatformHttpClient platformHttpClient;
    @Nonnull private final String url;
    @Nonnull private final HttpMethod httpMethod;
    @Nonnull private final Map<String, String> headers;
    @Nonnull private final Map<String, String> parameters;
    /**
     * Passed to the client as given, for every method.
     */
    @Nonnull private final byte[] requestBody;

    PlainHttpJob(@Nonnull final PlatformHttpClient platformHttpClient,
                 @Nonnull final String url,
                 @Nonnull final HttpMethod httpMethod,
                 @Nonnull final Map<String, String> headers,
                 @Nonnull final Map<String, String> parameters,
                 @Nonnull final byte[] requestBody) {
        this.platformHttpClient = platformHttpClient;
        this.url = url;
        this.httpMethod = httpMethod;
        this.headers = headers;
        this.parameters = parameters;
        this.requestBody = requestBody;
    }

    @Nonnull
    @Override
    public JobResult<HttpResponse> execute() {
        final Answer answer = new Answer();
        // The client takes parameters before headers, the reverse of this class's constructor
        // order, so keep the two in the right places when editing.
        platformHttpClient.request(url, httpMethod, parameters, headers, requestBody, createResponseListener(answer));
        try {
            // Waits with no timeout: if the client never calls back, the caller stays blocked
            // until its thread is interrupted.
            answer.received.await();
        } catch (final InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt flag; this sets it again
            // so code further up still sees the interrupt.
            Thread.currentThread().interrupt();
            return new JobResult<>(null, new InternalError(getClass(), "Interrupted while waiting for " + url));
        }
        // The latch's countDown before await returns makes the result written on the client's
        // thread visible here.
        return answer.jobResult;
    }

    /**
     * Package-private hook called once per execute; PlainHttpJob2 overrides it to map answers
     * differently.
     */
    @Nonnull
    HttpResponseListener createResponseListener(
            @Nonnull final OnJobExecutedListener<HttpResponse> jobExecutedListener) {
        return new PlainHttpResponseListener(jobExecutedListener);
    }

    /**
     * The client answers on its own thread; the job's caller waits here for it.
     */
    private static class Answer implements OnJobExecutedListener<HttpResponse> {

        /**
         * A count of one, so the first report releases the waiting caller.
         */
        private final CountDownLatch received = new CountDownLatch(1);
        /**
         * Written on the client's thread and read on the caller's thread after the latch opens.
         */
        private volatile JobResult<HttpResponse> jobResult;

        @Override
        public void onJobExecuted(final JobResult<HttpResponse> jobResult) {
            this.jobResult = jobResult;
            received.countDown();
        }
    }
}
