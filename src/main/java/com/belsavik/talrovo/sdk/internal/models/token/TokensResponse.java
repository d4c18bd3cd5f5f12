package com.belsavik.talrovo.sdk.internal.models.token;

import com.belsavik.talrovo.sdk.helpers.ImmutableMaps;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerResponse;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * The broker's answer to a TokensRequest: each token asked for, by type. A reply that failed
 * carries none.
 */
public class TokensResponse extends BrokerResponse {

    /**
     * Look up each type asked for and handle a missing entry: a failed reply carries no tokens at
     * all.
     */
    @Nonnull
    private final Map<String, String> tokens;

    public TokensResponse(@Nonnull final Map<String, String> tokens) {
        this.tokens = ImmutableMaps.copyOf(tokens);
    }

    @Nonnull
    public Map<String, String> getTokens() {
        return tokens;
    }
}
