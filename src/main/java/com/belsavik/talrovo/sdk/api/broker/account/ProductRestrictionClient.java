/*
 * Builds HTTP jobs for the broker's PRODUCT_RESTRICTIONS endpoint: a plain BrokerRequest is sent,
 * and the reply is read as a ProductRestrictionsResponse, with one job for each getHttpJob call.
 */
package com.belsavik.talrovo.sdk.api.broker.account;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.internal.models.account.ProductRestrictionsResponse;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.talrovo.sdk.jobs.network.broker.TypedBrokerHttpJob;

/**
 * The brand's product restrictions an entitlement can be asked for; the request carries only the header.
 */
public class ProductRestrictionClient extends BrokerClient<BrokerRequest, ProductRestrictionsResponse> {

    public ProductRestrictionClient(final TypedBrokerHttpJob.Factory jobFactory,
            final BrokerHttpJobInterceptor brokerHttpJobInterceptor) {
        // With the interceptor given to the base constructor, getHttpJob returns the wrapper from
        // createInterceptedHttpJob instead of the bare typed job.
        super(BrokerEndpoint.PRODUCT_RESTRICTIONS, jobFactory, brokerHttpJobInterceptor, ProductRestrictionsResponse.class);
    }
}
