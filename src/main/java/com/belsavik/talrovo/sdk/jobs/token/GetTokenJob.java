/*
 * Fetches one service token from the broker per call and returns it as a JobResult. Each public
 * getter passes its type constant to getToken, which builds a request with the factory, runs the
 * client's HTTP job and waits for its result, then looks up the same type in the reply's token
 * collection. A failed call passes its failure on, and a reply lacking that entry becomes a
 * JsonError. Nothing is kept between calls.
 */
package com.belsavik.talrovo.sdk.jobs.token;

import com.belsavik.talrovo.sdk.api.broker.token.TokensClient;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.internal.models.token.TokensRequest;
import com.belsavik.talrovo.sdk.internal.models.token.TokensResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;

import javax.annotation.Nonnull;

/**
 * Asks the broker for an access token of another service (a JWT): the data store's, the payment
 * gateway's (MPG, which FOrc takes too) or ETA's. Each call asks anew.
 */
public class GetTokenJob {

    /**
     * Each constant is both the type put in the request and the key read from the reply, so it
     * must match the broker's key exactly.
     */
    static final String TYPE_DATA_STORE = "DATA_STORE";
    static final String TYPE_MPG = "MPG";
    static final String TYPE_ETA = "ETA";

    @Nonnull private final TokensRequest.Factory tokensRequestFactory;
    @Nonnull private final TokensClient tokensClient;

    public GetTokenJob(@Nonnull final TokensRequest.Factory tokensRequestFactory,
                       @Nonnull final TokensClient tokensClient) {
        this.tokensRequestFactory = tokensRequestFactory;
        this.tokensClient = tokensClient;
    }

    @Nonnull
    public JobResult<String> getDataToken() {
        return getToken(TYPE_DATA_STORE);
    }

    @Nonnull
    public JobResult<String> getMPGToken() {
        return getToken(TYPE_MPG);
    }

    @Nonnull
    public JobResult<String> getETAToken() {
        return getToken(TYPE_ETA);
    }

    @Nonnull
    private JobResult<String> getToken(@Nonnull final String tokenType) {
        final JobResult<TokensResponse> result =
                tokensClient.getHttpJob(tokensRequestFactory.create(tokenType)).execute();
        if (result.hasFailed()) {
            // The failure is wrapped again because the failed result is typed for TokensResponse,
            // not String.
            return new JobResult<>(null, result.getFailure());
        }
        final String token = result.getSuccess().getTokens().get(tokenType);
        // A missing key gives null here, which is reported as an error rather than returned as a
        // successful null token.
        if (token == null) {
            return new JobResult<>(null, new JsonError("The reply holds no " + tokenType + " token"));
        }
        return new JobResult<>(token, null);
    }
}
