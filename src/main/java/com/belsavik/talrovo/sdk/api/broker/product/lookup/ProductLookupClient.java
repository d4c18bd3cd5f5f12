/*
 * Builds HTTP jobs for the broker's PRODUCT_LOOKUP endpoint: a ProductLookupRequest is sent, and
 * the reply is read as a ProductLookupResponse.
 */
package com.belsavik.talrovo.sdk.api.broker.product.lookup;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.internal.models.purchase.ProductLookupRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.ProductLookupResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.talrovo.sdk.jobs.network.broker.TypedBrokerHttpJob;

/**
 * Asks the broker which products an order can hold.
 */
public class ProductLookupClient extends BrokerClient<ProductLookupRequest, ProductLookupResponse> {

    public ProductLookupClient(final TypedBrokerHttpJob.Factory jobFactory,
                               final BrokerHttpJobInterceptor brokerHttpJobInterceptor) {
        // The endpoint, reply class and interceptor are fixed here, so a caller supplies only the
        // lookup request to getHttpJob and gets back an intercepted job.
        super(BrokerEndpoint.PRODUCT_LOOKUP, jobFactory, brokerHttpJobInterceptor, ProductLookupResponse.class);
    }
}
