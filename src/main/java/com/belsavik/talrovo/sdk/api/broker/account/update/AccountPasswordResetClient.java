/*
 * Builds HTTP jobs for the broker's ACCOUNT_PASSWORD_RESET endpoint, sending an
 * AccountPasswordResetRequest.
 */
package com.belsavik.talrovo.sdk.api.broker.account.update;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.internal.models.account.AccountPasswordResetRequest;
import com.belsavik.talrovo.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.talrovo.sdk.jobs.network.broker.TypedBrokerHttpJob;

/**
 * Asks the broker to reset an account's password.
 */
public class AccountPasswordResetClient extends BrokerClient<AccountPasswordResetRequest, EmptyBrokerResponse> {

    public AccountPasswordResetClient(final TypedBrokerHttpJob.Factory jobFactory,
            final BrokerHttpJobInterceptor brokerHttpJobInterceptor) {
        // The reply is read as EmptyBrokerResponse and carries no fields. The job is also
        // intercepted, so the device side runs before the reset request, even though no account is
        // logged in yet.
        super(BrokerEndpoint.ACCOUNT_PASSWORD_RESET, jobFactory, brokerHttpJobInterceptor, EmptyBrokerResponse.class);
    }
}
