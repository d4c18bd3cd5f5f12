/*
 * Builds HTTP jobs for the broker's RESEND_RECEIPT endpoint, sending a ResendReceiptRequest.
 */
package com.belsavik.talrovo.sdk.api.broker.ticket.receipt;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.talrovo.sdk.internal.models.ticket.ResendReceiptRequest;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.talrovo.sdk.jobs.network.broker.TypedBrokerHttpJob;

/**
 * Asks the broker to send a ticket's receipt again; the reply carries nothing.
 */
public class ResendReceiptClient extends BrokerClient<ResendReceiptRequest, EmptyBrokerResponse> {

    public ResendReceiptClient(final TypedBrokerHttpJob.Factory jobFactory,
                               final BrokerHttpJobInterceptor brokerHttpJobInterceptor) {
        // EmptyBrokerResponse is the reply class, the same one used by logout and the password
        // calls. Each job is wrapped by the interceptor before getHttpJob returns it.
        super(BrokerEndpoint.RESEND_RECEIPT, jobFactory, brokerHttpJobInterceptor, EmptyBrokerResponse.class);
    }
}
