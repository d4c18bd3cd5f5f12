/*
 * Builds HTTP jobs for the broker's UPDATE_ENTITLEMENT endpoint: an
 * UpdateEntitlementRequestDetails is sent, and the reply is read as an UpdateEntitlementResponse.
 */
package com.belsavik.talrovo.sdk.api.broker.account.update;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.internal.models.account.UpdateEntitlementRequestDetails;
import com.belsavik.talrovo.sdk.internal.models.account.UpdateEntitlementResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.talrovo.sdk.jobs.network.broker.TypedBrokerHttpJob;

/**
 * Changes an entitlement's proof id, or cancels it.
 */
public class UpdateEntitlementClient extends BrokerClient<UpdateEntitlementRequestDetails, UpdateEntitlementResponse> {

    public UpdateEntitlementClient(final TypedBrokerHttpJob.Factory jobFactory,
            final BrokerHttpJobInterceptor brokerHttpJobInterceptor) {
        // The account converters have a separate request and request-details pair for entitlement
        // creation. The update instead sends UpdateEntitlementRequestDetails directly as its
        // request type.
        super(BrokerEndpoint.UPDATE_ENTITLEMENT, jobFactory, brokerHttpJobInterceptor, UpdateEntitlementResponse.class);
    }
}
