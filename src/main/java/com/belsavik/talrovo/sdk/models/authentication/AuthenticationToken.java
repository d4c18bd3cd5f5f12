package com.belsavik.talrovo.sdk.models.authentication;

import javax.annotation.Nonnull;

/**
 * The broker session token of this device (and of the account logged in on it), with its expiry
 * in epoch milliseconds.
 */
public class AuthenticationToken {

    @Nonnull
    private final String token;
    /**
     * In epoch milliseconds, the same unit that JWTTokenParser.getExpiry returns.
     */
    private final long expiry;

    public AuthenticationToken(@Nonnull final String token, final long expiry) {
        this.token = token;
        this.expiry = expiry;
    }

    @Nonnull
    public String getToken() {
        return token;
    }

    public long getExpiry() {
        return expiry;
    }
}
