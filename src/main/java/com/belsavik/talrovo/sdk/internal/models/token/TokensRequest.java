package com.belsavik.talrovo.sdk.internal.models.token;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Asks the broker for access tokens of the other back-end services (data store, ETA, payments),
 * by type.
 */
public class TokensRequest extends BrokerRequest {

    /**
     * The caller's argument order is kept. There is one entry per token type asked for.
     */
    @Nonnull
    private final List<String> tokenTypes;

    public TokensRequest(@Nonnull final List<String> tokenTypes) {
        this.tokenTypes = ImmutableLists.copyOf(tokenTypes);
    }

    @Nonnull
    public List<String> getTokenTypes() {
        return tokenTypes;
    }

    public static class Factory {

        @Nonnull
        public TokensRequest create(@Nonnull final String... tokenTypes) {
            // Each argument is one token type. Calling with none builds a request that asks for no
            // tokens.
            return new TokensRequest(Arrays.asList(tokenTypes));
        }
    }
}
