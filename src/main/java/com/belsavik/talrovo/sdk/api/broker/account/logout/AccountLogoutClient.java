/*
 * Builds HTTP jobs for the broker's ACCOUNT_LOGOUT endpoint; nothing beyond a plain BrokerRequest
 * is sent.
 */
package com.belsavik.talrovo.sdk.api.broker.account.logout;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;
import com.belsavik.talrovo.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.talrovo.sdk.jobs.network.broker.TypedBrokerHttpJob;

/**
 * Ends the account's session; the request carries only the header.
 */
public class AccountLogoutClient extends BrokerClient<BrokerRequest, EmptyBrokerResponse> {

    public AccountLogoutClient(final TypedBrokerHttpJob.Factory jobFactory,
            final BrokerHttpJobInterceptor brokerHttpJobInterceptor) {
        // The reply class is EmptyBrokerResponse, so no body fields come back to the caller. The
        // job is still wrapped by the interceptor, like the other account calls.
        super(BrokerEndpoint.ACCOUNT_LOGOUT, jobFactory, brokerHttpJobInterceptor, EmptyBrokerResponse.class);
    }
}
