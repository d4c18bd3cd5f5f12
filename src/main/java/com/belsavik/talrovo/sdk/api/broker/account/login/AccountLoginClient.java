/*
 * Builds HTTP jobs for the broker's ACCOUNT_LOGIN endpoint from an AccountLoginRequest, and reads
 * the reply as an AccountLoginResponse.
 */
package com.belsavik.talrovo.sdk.api.broker.account.login;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginRequest;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.talrovo.sdk.jobs.network.broker.TypedBrokerHttpJob;

/**
 * Logs an account in on this device, unless it is assigned to another one.
 */
public class AccountLoginClient extends BrokerClient<AccountLoginRequest, AccountLoginResponse> {

    public AccountLoginClient(final TypedBrokerHttpJob.Factory jobFactory,
            final BrokerHttpJobInterceptor brokerHttpJobInterceptor) {
        // The request and reply classes are the same as in AccountLoginWithDeviceChangeClient, and
        // only the endpoint differs. To turn a login into a device change, pick the other client;
        // the request stays the same.
        super(BrokerEndpoint.ACCOUNT_LOGIN, jobFactory, brokerHttpJobInterceptor, AccountLoginResponse.class);
    }
}
