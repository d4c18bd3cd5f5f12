/*
 * Client for the create-entitlement broker call. It only fixes the request and response types and
 * hands BrokerClient the endpoint and response class, so all request handling stays in
 * BrokerClient.
 */
package com.belsavik.talrovo.sdk.api.broker.account.create;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.internal.models.account.CreateEntitlementRequest;
import com.belsavik.talrovo.sdk.internal.models.account.CreateEntitlementResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.talrovo.sdk.jobs.network.broker.TypedBrokerHttpJob;

public class CreateEntitlementClient extends BrokerClient<
        CreateEntitlementRequest,
        CreateEntitlementResponse> {

    public CreateEntitlementClient(
            TypedBrokerHttpJob.Factory jobFactory,
            BrokerHttpJobInterceptor brokerHttpJobInterceptor) {

        // The response class gives BrokerClient a runtime type for CreateEntitlementResponse,
        // which the erased generic parameter cannot supply. It must match the second type argument
        // above.
        super(BrokerEndpoint.CREATE_ENTITLEMENT, jobFactory, brokerHttpJobInterceptor, CreateEntitlementResponse.class);
    }

}
