/*
 * Builds the converters for the broker's token request and token response. Both converters share
 * the JsonConverter passed to the constructor.
 */
package com.belsavik.talrovo.sdk.converters.token;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The converters of the broker's token service.
 */
public class TokenConvertersProvider {

    @Nonnull
    private final JsonConverter jsonConverter;

    public TokenConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Each call returns a new list of new converters, with the request converter first and then
     * the response converter.
     */
    public List<BaseConverter<?>> provide() {
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new TokensRequestConverter(jsonConverter));
        converters.add(new TokensResponseConverter(jsonConverter));
        return converters;
    }
}
