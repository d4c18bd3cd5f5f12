package com.talrovo.platform.authentication;

/**
 * A session token and its expiry in milliseconds since the epoch; the token is null when none was
 * stored.
 */
public class AuthToken {

    private final String token;
    private final long expiry;

    /**
     * When no token is stored, AuthenticationTokenService builds this with a null token and an
     * expiry of 0.
     */
    public AuthToken(String token, long expiry) {
        this.token = token;
        this.expiry = expiry;
    }

    public String getToken() {
        return token;
    }

    public long getExpiry() {
        return expiry;
    }
}
