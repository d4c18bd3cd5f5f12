/*
 * Builds HTTP jobs for the broker's CALCULATE_FEE endpoint: a CalculateFeeRequest is sent, and the
 * reply is read as a CalculateFeeResponse.
 */
package com.belsavik.talrovo.sdk.api.broker.fee;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.internal.models.purchase.CalculateFeeRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.CalculateFeeResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.talrovo.sdk.jobs.network.broker.TypedBrokerHttpJob;

/**
 * Asks the broker for the transaction fee of an order's selected products.
 */
public class CalculateFeeClient extends BrokerClient<CalculateFeeRequest, CalculateFeeResponse> {

    public CalculateFeeClient(final TypedBrokerHttpJob.Factory jobFactory,
                              final BrokerHttpJobInterceptor brokerHttpJobInterceptor) {
        // The interceptor is passed on, so each fee job comes back from getHttpJob wrapped by
        // createInterceptedHttpJob. A new job is built for every request.
        super(BrokerEndpoint.CALCULATE_FEE, jobFactory, brokerHttpJobInterceptor, CalculateFeeResponse.class);
    }
}
