/*
 * Assembles the encrypted REST URL for a broker call from a hostname, a brand id and a path set
 * through chained setters. build checks that all three were set, then joins them under the fixed
 * V3.5 broker prefix.
 */
package com.belsavik.talrovo.sdk.jobs.network.broker;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BrokerUrlBuilder {

    /**
     * All three fields start null and stay null until the matching setter runs; build rejects any
     * still null.
     */
    @Nullable
    private String hostname;

    @Nullable
    private String brandId;

    @Nullable
    private String path;

    public BrokerUrlBuilder setHostname(@Nonnull final String hostname) {
        this.hostname = hostname;
        return this;
    }

    public BrokerUrlBuilder setBrandId(@Nonnull final String brandId) {
        this.brandId = brandId;
        return this;
    }

    public BrokerUrlBuilder setPath(@Nonnull final String path) {
        this.path = path;
        return this;
    }

    @Nonnull
    public String build() {
        // Missing parts fail with a RuntimeException naming the first unset field, checked in the
        // order hostname, brandId, path.
        if (hostname == null) {
            throw new RuntimeException("hostname cannot be null");
        }

        if (brandId == null) {
            throw new RuntimeException("brandId cannot be null");
        }

        if (path == null) {
            throw new RuntimeException("path cannot be null");
        }

        // build does not reset the fields, so one builder can produce further URLs after a single
        // setter changes.
        final StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(hostname);
        urlBuilder.append("/broker/enc/rest/V3.5/");
        urlBuilder.append(brandId);

        // A slash is added only when the path lacks a leading one, so brand id "7" with path
        // "quotes" or "/quotes" both end in "/V3.5/7/quotes".
        if (!path.startsWith("/")) {
            urlBuilder.append("/");
        }

        urlBuilder.append(path);

        return urlBuilder.toString();
    }
}
