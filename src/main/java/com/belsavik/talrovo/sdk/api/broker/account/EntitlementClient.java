/*
 * Produces HTTP jobs for the broker's GET_ENTITLEMENTS endpoint: a plain BrokerRequest goes out,
 * and the reply is parsed as an EntitlementsResponse.
 */
package com.belsavik.talrovo.sdk.api.broker.account;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.internal.models.account.EntitlementsResponse;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.talrovo.sdk.jobs.network.broker.TypedBrokerHttpJob;

/**
 * The logged-in account's entitlements; the request carries only the header.
 */
public class EntitlementClient extends BrokerClient<BrokerRequest, EntitlementsResponse> {

    public EntitlementClient(final TypedBrokerHttpJob.Factory jobFactory,
            final BrokerHttpJobInterceptor brokerHttpJobInterceptor) {
        // The interceptor is passed on, so getHttpJob returns each new job wrapped by
        // createInterceptedHttpJob rather than bare, and every call builds a fresh job.
        super(BrokerEndpoint.GET_ENTITLEMENTS, jobFactory, brokerHttpJobInterceptor, EntitlementsResponse.class);
    }
}
