/*
 * Builds the authentication converters, all sharing the single JsonConverter given at
 * construction.
 */
package com.belsavik.talrovo.sdk.converters.authentication;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The converters of device authentication: the install/login request and reply, and the session
 * token kept in storage.
 */
public class AuthenticationConvertersProvider {

    @Nonnull
    private final JsonConverter jsonConverter;

    public AuthenticationConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Each call returns a new mutable list of three new converters, in the order token, request,
     * response. The converters' constructors are package-private, so building them needs code in
     * this package, such as this method.
     */
    public List<BaseConverter<?>> provide() {
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new AuthenticationTokenConverter(jsonConverter));
        converters.add(new DeviceAuthenticationRequestConverter(jsonConverter));
        converters.add(new DeviceAuthenticationResponseConverter(jsonConverter));
        return converters;
    }
}
