package com.belsavik.talrovo.sdk.api.broker;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerResponse;
import com.belsavik.talrovo.sdk.jobs.network.HttpJob;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.talrovo.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A typed client of one broker endpoint: each subclass fixes the endpoint and the reply's class.
 * Its jobs run behind the interceptor, so the device is authenticated before each call.
 */
public abstract class BrokerClient<Q extends BrokerRequest, S extends BrokerResponse> {

    @Nonnull private final BrokerEndpoint endpoint;
    @Nonnull private final TypedBrokerHttpJob.Factory jobFactory;
    /**
     * Null only when the three-argument constructor built this client. In that case getHttpJob
     * hands back the bare job.
     */
    @Nullable private final BrokerHttpJobInterceptor brokerHttpJobInterceptor;
    @Nonnull private final Class<S> responseClass;

    protected BrokerClient(@Nonnull final BrokerEndpoint endpoint,
                           @Nonnull final TypedBrokerHttpJob.Factory jobFactory,
                           @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor,
                           @Nonnull final Class<S> responseClass) {
        this.endpoint = endpoint;
        this.jobFactory = jobFactory;
        this.brokerHttpJobInterceptor = brokerHttpJobInterceptor;
        this.responseClass = responseClass;
    }

    /**
     * For the device's own install and login, which the interceptor runs: they are not
     * intercepted themselves.
     */
    protected BrokerClient(@Nonnull final BrokerEndpoint endpoint,
                           @Nonnull final TypedBrokerHttpJob.Factory jobFactory,
                           @Nonnull final Class<S> responseClass) {
        this.endpoint = endpoint;
        this.jobFactory = jobFactory;
        this.brokerHttpJobInterceptor = null;
        this.responseClass = responseClass;
    }

    /**
     * Builds a new job for each request. The client keeps no per-request state, so the same client
     * can build many jobs.
     */
    @Nonnull
    public HttpJob<S> getHttpJob(@Nonnull final Q request) {
        final TypedBrokerHttpJob<Q, S> job = jobFactory.create(endpoint, request, responseClass);
        // The install and login clients have no interceptor. The interceptor runs those very calls
        // to authenticate, so wrapping them would send them through the step they perform.
        if (brokerHttpJobInterceptor == null) {
            return job;
        }
        // Callers receive the wrapper, with the plain job inside it, so authentication comes
        // before the request.
        return brokerHttpJobInterceptor.createInterceptedHttpJob(job);
    }
}
