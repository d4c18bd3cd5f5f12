package com.belsavik.talrovo.sdk.internal.models.network;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One error in a broker reply's error list: the back-end service that raised it (for example
 * "UserServiceError") and that service's own code, which means something only with its domain.
 */
public class BrokerError {

    @Nonnull
    private final String domain;
    /**
     * A boxed Integer, so compare codes with equals, as equals() below does; == would compare
     * object identity.
     */
    @Nonnull
    private final Integer code;
    @Nullable
    private final String description;

    public BrokerError(@Nonnull final String domain,
            @Nonnull final Integer code,
            @Nullable final String description) {
        this.domain = domain;
        this.code = code;
        this.description = description;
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

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final BrokerError that = (BrokerError) o;
        // domain and code are never null by contract and are called directly; description may be
        // null, hence Objects.equals. A code matters only together with its domain.
        return domain.equals(that.domain)
                && code.equals(that.code)
                && Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(domain, code, description);
    }
}
