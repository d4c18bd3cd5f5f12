/*
 * Builds HTTP jobs for the broker's TOKENS endpoint: a TokensRequest is sent, and the reply is
 * read as a TokensResponse.
 */
package com.belsavik.talrovo.sdk.api.broker.token;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.internal.models.token.TokensRequest;
import com.belsavik.talrovo.sdk.internal.models.token.TokensResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.talrovo.sdk.jobs.network.broker.TypedBrokerHttpJob;

/**
 * Asks the broker for the other services' access tokens.
 */
public class TokensClient extends BrokerClient<TokensRequest, TokensResponse> {

    public TokensClient(final TypedBrokerHttpJob.Factory jobFactory,
                        final BrokerHttpJobInterceptor brokerHttpJobInterceptor) {
        // Token jobs are intercepted too, so getHttpJob returns the createInterceptedHttpJob
        // wrapper rather than the bare typed job.
        super(BrokerEndpoint.TOKENS, jobFactory, brokerHttpJobInterceptor, TokensResponse.class);
    }
}
