package com.belsavik.talrovo.sdk.api.broker.ticket.sync;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncRequest;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.talrovo.sdk.jobs.network.broker.TypedBrokerHttpJob;

/**
 * Typed client for the broker's ticket sync: the device's tickets and activations go up, the
 * wallet's new and changed tickets and the ids to remove come back.
 */
public class TicketSyncClient extends BrokerClient<TicketSyncRequest, TicketSyncResponse> {

    public TicketSyncClient(
            TypedBrokerHttpJob.Factory jobFactory,
            BrokerHttpJobInterceptor brokerHttpJobInterceptor) {
        // Intercepted, so the device is authenticated before its tickets and activations go up.
        // Each sync is its own job, built from the request passed in.
        super(BrokerEndpoint.TICKET_SYNC, jobFactory, brokerHttpJobInterceptor, TicketSyncResponse.class);
    }
}
