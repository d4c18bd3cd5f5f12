package com.belsavik.talrovo.sdk.error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The SDK's error: a domain, a code that only has meaning within that domain, an optional
 * description and the error that caused it, so a failure keeps its whole chain of causes.
 */
public class Error {

    @Nonnull private final String domain;
    @Nonnull private final Integer code;
    @Nullable private final String description;
    @Nullable private final Error underlyingError;

    public Error(@Nonnull final String domain,
                 @Nonnull final Integer code,
                 @Nullable final String description) {
        // A three-argument call with a bare null fits both this constructor and the next and does
        // not compile; cast the null or use the four-argument one.
        this(domain, code, description, null);
    }

    public Error(@Nonnull final String domain,
                 @Nonnull final Integer code,
                 @Nullable final Error underlyingError) {
        this(domain, code, null, underlyingError);
    }

    public Error(@Nonnull final String domain,
                 @Nonnull final Integer code,
                 @Nullable final String description,
                 @Nullable final Error underlyingError) {
        this.domain = domain;
        this.code = code;
        this.description = description;
        this.underlyingError = underlyingError;
    }

    @Nonnull
    public String getDomain() {
        return domain;
    }

    @Nonnull
    public Integer getCode() {
        return code;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public Error getUnderlyingError() {
        return underlyingError;
    }

    /**
     * True when this error or any error under it has the given domain and code.
     */
    public boolean containsError(@Nonnull final String domain, @Nonnull final Integer code) {
        // Starts at this error and follows the causes down; the first match ends the walk. Codes
        // are compared with equals, because == on Integer values such as 900 may compare two
        // different objects.
        for (Error error = this; error != null; error = error.underlyingError) {
            if (domain.equals(error.domain) && code.equals(error.code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the chain holds the failure to reach the server at all; only the HTTP client's
     * error can say so, and every error above it passes the answer up.
     */
    public boolean isNetworkConnectivityError() {
        // At the bottom of a chain this answers false, so only an override lower down can make it
        // true.
        return underlyingError != null && underlyingError.isNetworkConnectivityError();
    }

    /**
     * The whole chain on one line, outermost first, for logs and messages that have no room for
     * the nested errors.
     */
    @Nonnull
    public String getRecursiveErrorDescription() {
        final StringBuilder builder = new StringBuilder(toString());
        // For example "account 100 <- network.http.client 900".
        for (Error error = underlyingError; error != null; error = error.underlyingError) {
            builder.append(" <- ").append(error);
        }
        return builder.toString();
    }

    @Nonnull
    @Override
    public String toString() {
        // A null description leaves out the colon: "json 100", not "json 100: null".
        return domain + " " + code + (description != null ? ": " + description : "");
    }
}
