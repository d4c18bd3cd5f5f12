/*
 * Describes one web payment page by its label, type and URL, with an optional session id. Equality
 * covers all four fields, so options that differ only in session id are distinct. The nullable
 * session id is compared with Objects.equals, and the three non-null strings with String.equals.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A payment page the app can open to pay an order on the web.
 */
public class WebPaymentOption {

    @Nonnull
    private final String label;
    /**
     * The only nullable field, so a page may be offered with no session id.
     */
    @Nullable
    private final String sessionId;
    @Nonnull
    private final String type;
    @Nonnull
    private final String url;

    public WebPaymentOption(@Nonnull final String label,
                            @Nullable final String sessionId,
                            @Nonnull final String type,
                            @Nonnull final String url) {
        this.label = label;
        this.sessionId = sessionId;
        this.type = type;
        this.url = url;
    }

    @Nonnull
    public String getLabel() {
        return label;
    }

    @Nullable
    public String getSessionId() {
        return sessionId;
    }

    @Nonnull
    public String getType() {
        return type;
    }

    @Nonnull
    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final WebPaymentOption that = (WebPaymentOption) o;
        return label.equals(that.label)
                && Objects.equals(sessionId, that.sessionId)
                && type.equals(that.type)
                && url.equals(that.url);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares. Objects.hash accepts a null session
        // id.
        return Objects.hash(label, sessionId, type, url);
    }
}
