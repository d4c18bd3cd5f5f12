/*
 * Holds the brand's settings as fifteen final fields, filled once by the constructor and read back
 * only through getters, with no setters and no logic of its own. Eight values are marked non-null,
 * five strings are marked nullable and two flags are primitive. The marks are JSR-305 annotations
 * meant for tools, and nothing here checks them at runtime. There is no equals or hashCode, so two
 * configurations built from the same values are still unequal distinct objects.
 */
package com.belsavik.talrovo.sdk.internal.models.config;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The brand's settings the SDK is built with, as read from its configuration file: who the brand
 * is, which servers it talks to and how, and which features it may use.
 */
public class SdkConfiguration {

    @Nonnull private final String brandId;
    @Nonnull private final String brandName;
    @Nonnull private final String environment;
    @Nonnull private final String hostname;
    /**
     * This list and the two list fields further down hold the very objects passed to the
     * constructor. Their getters return those same objects, so a change made to one of them
     * through any holder shows through this configuration.
     */
    @Nonnull private final List<String> certificatePins;
    @Nonnull private final String networkKey;
    /**
     * Each value from here down to payzoneIIN may be null, and its getter returns it as stored, so
     * every caller must check it before use.
     */
    @Nullable private final String countryCode;
    @Nullable private final String timeZone;
    @Nullable private final String reportingChannel;
    @Nullable private final String trafficSource;
    @Nullable private final String payzoneIIN;
    @Nonnull private final List<String> apiEntitlements;
    @Nonnull private final List<String> purchaseModes;
    /**
     * The two flags are primitives, so unlike the fields above they can never be null and must
     * always be given as true or false.
     */
    private final boolean accountBasedTicketingEnabled;
    private final boolean geolocationEnabled;

    /**
     * @param certificatePins base64 SHA-256 pins of the server's public keys, for the hostname
     * @param networkKey base64 key the broker's requests are encrypted for
     * @param apiEntitlements the features the brand may use, see ApiEntitlements
     * @param purchaseModes the purchase flows the brand offers, see PurchaseModes
     */
    public SdkConfiguration(@Nonnull final String brandId,
                            @Nonnull final String brandName,
                            @Nonnull final String environment,
                            @Nonnull final String hostname,
                            @Nonnull final List<String> certificatePins,
                            @Nonnull final String networkKey,
                            @Nullable final String countryCode,
                            @Nullable final String timeZone,
                            @Nullable final String reportingChannel,
                            @Nullable final String trafficSource,
                            @Nullable final String payzoneIIN,
                            @Nonnull final List<String> apiEntitlements,
                            @Nonnull final List<String> purchaseModes,
                            final boolean accountBasedTicketingEnabled,
                            final boolean geolocationEnabled) {
        // Every argument is stored as given, with no validation, trimming or defaulting, so a null
        // passed for a non-null field is kept and later returned by its getter.
        this.brandId = brandId;
        this.brandName = brandName;
        this.environment = environment;
        this.hostname = hostname;
        this.certificatePins = certificatePins;
        this.networkKey = networkKey;
        this.countryCode = countryCode;
        this.timeZone = timeZone;
        this.reportingChannel = reportingChannel;
        this.trafficSource = trafficSource;
        this.payzoneIIN = payzoneIIN;
        this.apiEntitlements = apiEntitlements;
        this.purchaseModes = purchaseModes;
        this.accountBasedTicketingEnabled = accountBasedTicketingEnabled;
        this.geolocationEnabled = geolocationEnabled;
    }

    @Nonnull
    public String getBrandId() {
        return brandId;
    }

    @Nonnull
    public String getBrandName() {
        return brandName;
    }

    @Nonnull
    public String getEnvironment() {
        return environment;
    }

    @Nonnull
    public String getHostname() {
        return hostname;
    }

    @Nonnull
    public List<String> getCertificatePins() {
        return certificatePins;
    }

    @Nonnull
    public String getNetworkKey() {
        return networkKey;
    }

    @Nullable
    public String getCountryCode() {
        return countryCode;
    }

    @Nullable
    public String getTimeZone() {
        return timeZone;
    }

    @Nullable
    public String getReportingChannel() {
        return reportingChannel;
    }

    @Nullable
    public String getTrafficSource() {
        return trafficSource;
    }

    @Nullable
    public String getPayzoneIIN() {
        return payzoneIIN;
    }

    @Nonnull
    public List<String> getApiEntitlements() {
        return apiEntitlements;
    }

    @Nonnull
    public List<String> getPurchaseModes() {
        return purchaseModes;
    }

    public boolean isAccountBasedTicketingEnabled() {
        return accountBasedTicketingEnabled;
    }

    public boolean isGeolocationEnabled() {
        return geolocationEnabled;
    }
}
