/*
 * Builds HTTP jobs for the broker's ACCOUNT_PASSWORD_CHANGE endpoint from an
 * AccountPasswordChangeRequest.
 */
package com.belsavik.talrovo.sdk.api.broker.account.update;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.internal.models.account.AccountPasswordChangeRequest;
import com.belsavik.talrovo.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.talrovo.sdk.jobs.network.broker.TypedBrokerHttpJob;

/**
 * Changes the logged-in account's password.
 */
public class AccountPasswordChangeClient extends BrokerClient<AccountPasswordChangeRequest, EmptyBrokerResponse> {

    public AccountPasswordChangeClient(final TypedBrokerHttpJob.Factory jobFactory,
            final BrokerHttpJobInterceptor brokerHttpJobInterceptor) {
        // As with logout and receipt resend, the reply class is EmptyBrokerResponse, so a
        // successful change returns no fields. The interceptor wraps each job, as it does for
        // every client built with one.
        super(BrokerEndpoint.ACCOUNT_PASSWORD_CHANGE, jobFactory, brokerHttpJobInterceptor, EmptyBrokerResponse.class);
    }
}
