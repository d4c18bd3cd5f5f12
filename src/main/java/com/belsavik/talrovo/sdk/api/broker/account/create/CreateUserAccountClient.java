/*
 * Builds HTTP jobs for the broker's CREATE_ACCOUNT endpoint: a CreateUserAccountRequest is sent,
 * and the reply is read as a CreateUserAccountResponse.
 */
package com.belsavik.talrovo.sdk.api.broker.account.create;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.internal.models.account.CreateUserAccountRequest;
import com.belsavik.talrovo.sdk.internal.models.account.CreateUserAccountResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.talrovo.sdk.jobs.network.broker.TypedBrokerHttpJob;

/**
 * Registers a new account, which the broker logs in at once.
 */
public class CreateUserAccountClient extends BrokerClient<CreateUserAccountRequest, CreateUserAccountResponse> {

    public CreateUserAccountClient(final TypedBrokerHttpJob.Factory jobFactory,
            final BrokerHttpJobInterceptor brokerHttpJobInterceptor) {
        // This client uses the intercepted base constructor, so account creation goes through
        // createInterceptedHttpJob like the other account calls. The device install and login
        // clients do not.
        super(BrokerEndpoint.CREATE_ACCOUNT, jobFactory, brokerHttpJobInterceptor, CreateUserAccountResponse.class);
    }
}
