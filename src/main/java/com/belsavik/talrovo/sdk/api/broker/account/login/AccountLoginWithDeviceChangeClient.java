/*
 * Builds HTTP jobs for the broker's ACCOUNT_LOGIN_WITH_DEVICE_CHANGE endpoint. The request and
 * reply are the same AccountLoginRequest and AccountLoginResponse that a plain login uses.
 */
package com.belsavik.talrovo.sdk.api.broker.account.login;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginRequest;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.talrovo.sdk.jobs.network.broker.TypedBrokerHttpJob;

/**
 * Logs an account in and moves it to this device from the one it is assigned to.
 */
public class AccountLoginWithDeviceChangeClient extends BrokerClient<AccountLoginRequest, AccountLoginResponse> {

    public AccountLoginWithDeviceChangeClient(final TypedBrokerHttpJob.Factory jobFactory,
            final BrokerHttpJobInterceptor brokerHttpJobInterceptor) {
        // Only the BrokerEndpoint value tells this call apart from the plain login. Its jobs are
        // wrapped by the interceptor in the same way, and the login result converters read the
        // reply.
        super(BrokerEndpoint.ACCOUNT_LOGIN_WITH_DEVICE_CHANGE, jobFactory, brokerHttpJobInterceptor, AccountLoginResponse.class);
    }
}
