package com.belsavik.talrovo.sdk.internal.models.network;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The header of a broker reply. A reply that opens or refreshes a session carries the session
 * token and its expiry (epoch milliseconds); other replies may carry neither.
 */
public class ResponseHeader {

    /**
     * Token and expiry are set independently, so either may be null without the other.
     */
    @Nullable
    private final String sessionToken;
    /**
     * Boxed so that a reply without an expiry can carry null; unboxing it to long without a check
     * throws NullPointerException. The value is in epoch milliseconds, the scale of
     * System.currentTimeMillis().
     */
    @Nullable
    private final Long sessionTokenExpiry;

    public ResponseHeader(@Nullable final String sessionToken, @Nullable final Long sessionTokenExpiry) {
        this.sessionToken = sessionToken;
        this.sessionTokenExpiry = sessionTokenExpiry;
    }

    @Nullable
    public String getSessionToken() {
        return sessionToken;
    }

    @Nullable
    public Long getSessionTokenExpiry() {
        return sessionTokenExpiry;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ResponseHeader that = (ResponseHeader) o;
        return Objects.equals(sessionToken, that.sessionToken)
                && Objects.equals(sessionTokenExpiry, that.sessionTokenExpiry);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sessionToken, sessionTokenExpiry);
    }
}
