/*
 * Assembles an ETA endpoint URL from parts set through chained setters, each of which stores its
 * value and returns the same builder. build throws a RuntimeException for the first missing part
 * among hostname, brand id, identifier, identifier type and path. It uses v1 when no API version
 * is set, then joins the parts in a fixed order. build does not clear any fields, so calling it
 * again on the same builder gives the same URL.
 */
package com.belsavik.talrovo.sdk.jobs.network.eta;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ETAUrlBuilder {

    /**
     * The API version build uses when setApiVersion was never called.
     */
    @Nonnull
    public static final String VERSION_V1 = "v1";

    @Nullable private String hostname;
    @Nullable private String apiVersion;
    @Nullable private String brandId;
    @Nullable private String identifier;
    @Nullable private String identifierType;
    @Nullable private String path;
    /**
     * Unlike the required parts, this may stay null, and null means no query string is added.
     */
    @Nullable private String queryParameters;

    @Nonnull
    public ETAUrlBuilder setHostname(@Nonnull final String hostname) {
        this.hostname = hostname;
        return this;
    }

    @Nonnull
    public ETAUrlBuilder setBrandId(@Nonnull final String brandId) {
        this.brandId = brandId;
        return this;
    }

    @Nonnull
    public ETAUrlBuilder setIdentifier(@Nonnull final String identifier) {
        this.identifier = identifier;
        return this;
    }

    @Nonnull
    public ETAUrlBuilder setIdentifierType(@Nonnull final String identifierType) {
        this.identifierType = identifierType;
        return this;
    }

    @Nonnull
    public ETAUrlBuilder setPath(@Nonnull final String path) {
        this.path = path;
        return this;
    }

    @Nonnull
    public ETAUrlBuilder setQueryParameters(@Nullable final String queryParameters) {
        this.queryParameters = queryParameters;
        return this;
    }

    @Nonnull
    public ETAUrlBuilder setApiVersion(@Nonnull String apiVersion) {
        this.apiVersion = apiVersion;
        return this;
    }

    @Nonnull
    public String build() {
        if (hostname == null) {
            throw new RuntimeException("hostname cannot be null");
        }
        if (brandId == null) {
            throw new RuntimeException("brandId cannot be null");
        }
        if (identifier == null) {
            throw new RuntimeException("identifier cannot be null");
        }
        if (identifierType == null) {
            throw new RuntimeException("identifier type cannot be null");
        }
        if (path == null) {
            throw new RuntimeException("path cannot be null");
        }
        // The default is written back into the field, so later builds from this builder also use
        // v1 unless setApiVersion is called.
        if (apiVersion == null) {
            apiVersion = VERSION_V1;
        }

        final StringBuilder urlBuilder = new StringBuilder();
        urlBuilder
                .append("https://")
                .append(hostname)
                .append("/edge/eta/")
                .append(apiVersion)
                .append("/rider/")
                .append(brandId)
                .append("/")
                .append(identifierType)
                .append("/")
                .append(identifier);
        // A leading slash on path is kept as is, and a slash is inserted only when path lacks one,
        // so both forms give one separator.
        if (path.startsWith("/")) {
            urlBuilder.append(path);
        } else {
            urlBuilder
                .append("/")
                .append(path);
        }

        // A string that already starts with "?" is appended unchanged. An empty string adds just
        // "?".
        if (queryParameters != null) {
            if (queryParameters.startsWith("?")) {
                urlBuilder.append(queryParameters);
            } else {
                urlBuilder
                        .append("?")
                        .append(queryParameters);
            }
        }
        return urlBuilder.toString();
    }
}
