package com.belsavik.talrovo.sdk.jobs.network.broker;

import com.belsavik.talrovo.sdk.error.Error;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Turns the failure of a broker call into an error of the caller's domain: a broker service error
 * found anywhere in the cause chain that has a mapping becomes the mapped error, anything else
 * becomes code 200 of the domain, the underlying network error.
 */
public class BrokerHttpErrorMapper {

    public static class Builder {

        @Nonnull private final String domain;
        @Nonnull private final List<Mapping> mappings = new ArrayList<>();

        public Builder(@Nonnull final String domain) {
            this.domain = domain;
        }

        /**
         * When the same broker pair is added twice, only the first mapping ever applies, since the
         * first match wins.
         */
        @Nonnull
        public Builder addErrorMapping(@Nonnull final String brokerDomain,
                                       @Nonnull final Integer brokerCode,
                                       @Nonnull final String domain,
                                       @Nonnull final Integer code,
                                       @Nonnull final String description) {
            mappings.add(new Mapping(brokerDomain, brokerCode, domain, code, description));
            return this;
        }

        @Nonnull
        public BrokerHttpErrorMapper build() {
            // The list is copied, so mappings added to the builder afterwards do not change a
            // mapper already built.
            return new BrokerHttpErrorMapper(domain, new ArrayList<>(mappings));
        }
    }

    private static class Mapping {

        @Nonnull final String brokerDomain;
        @Nonnull final Integer brokerCode;
        @Nonnull final String domain;
        @Nonnull final Integer code;
        @Nonnull final String description;

        Mapping(@Nonnull final String brokerDomain, @Nonnull final Integer brokerCode, @Nonnull final String domain,
                @Nonnull final Integer code, @Nonnull final String description) {
            this.brokerDomain = brokerDomain;
            this.brokerCode = brokerCode;
            this.domain = domain;
            this.code = code;
            this.description = description;
        }
    }

    @Nonnull private final String domain;
    /**
     * An empty list sends every error to the catch-all below.
     */
    @Nonnull private final List<Mapping> mappings;

    private BrokerHttpErrorMapper(@Nonnull final String domain, @Nonnull final List<Mapping> mappings) {
        this.domain = domain;
        this.mappings = mappings;
    }

    @Nonnull
    public Error mapError(@Nonnull final Error error) {
        // Mappings are tried in the order added; the first one the chain contains wins.
        for (final Mapping mapping : mappings) {
            if (error.containsError(mapping.brokerDomain, mapping.brokerCode)) {
                // The original error is kept as the cause, so the broker's own domain and code
                // stay readable.
                return new Error(mapping.domain, mapping.code, mapping.description, error);
            }
        }
        // The builder's domain is used only here. Code 200 is a code of that domain, not an HTTP
        // status.
        return new Error(domain, 200, "Underlying network error.", error);
    }
}
