/*
 * Carries the seven values the SDK sends as the header of a broker request, all optional and fixed
 * at construction. Equality and hashing take in every field, so two headers built from the same
 * values, nulls included, are equal and hash alike. BrokerRequest's own equals depends on this
 * when it compares the headers of two requests.
 */
package com.belsavik.talrovo.sdk.internal.models.network;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The header the SDK puts in every broker request: the device's session token (none before the
 * device is first authenticated), the brand's reporting channel, and who is asking.
 */
public class RequestHeader {

    @Nullable
    private final String sessionToken;
    @Nullable
    private final String reportingChannel;
    @Nullable
    private final String deviceId;
    @Nullable
    private final String platformName;
    @Nullable
    private final String sdkVersion;
    @Nullable
    private final String appVersion;
    @Nullable
    private final String locale;

    public RequestHeader(@Nullable final String sessionToken,
            @Nullable final String reportingChannel,
            @Nullable final String deviceId,
            @Nullable final String platformName,
            @Nullable final String sdkVersion,
            @Nullable final String appVersion,
            @Nullable final String locale) {
        this.sessionToken = sessionToken;
        this.reportingChannel = reportingChannel;
        this.deviceId = deviceId;
        this.platformName = platformName;
        this.sdkVersion = sdkVersion;
        this.appVersion = appVersion;
        this.locale = locale;
    }

    @Nullable
    public String getSessionToken() {
        return sessionToken;
    }

    @Nullable
    public String getReportingChannel() {
        return reportingChannel;
    }

    @Nullable
    public String getDeviceId() {
        return deviceId;
    }

    @Nullable
    public String getPlatformName() {
        return platformName;
    }

    @Nullable
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Nullable
    public String getAppVersion() {
        return appVersion;
    }

    @Nullable
    public String getLocale() {
        return locale;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The check uses getClass rather than instanceof, so a subclass instance never equals a
        // plain RequestHeader, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final RequestHeader that = (RequestHeader) o;
        // Objects.equals counts two nulls as equal, so two headers sent before authentication,
        // both without a session token, can still match on that field.
        return Objects.equals(sessionToken, that.sessionToken)
                && Objects.equals(reportingChannel, that.reportingChannel)
                && Objects.equals(deviceId, that.deviceId)
                && Objects.equals(platformName, that.platformName)
                && Objects.equals(sdkVersion, that.sdkVersion)
                && Objects.equals(appVersion, that.appVersion)
                && Objects.equals(locale, that.locale);
    }

    @Override
    public int hashCode() {
        // Objects.hash takes the same seven fields as equals, and a null counts as 0, so headers
        // that are equal always get the same hash.
        return Objects.hash(sessionToken, reportingChannel, deviceId, platformName, sdkVersion, appVersion, locale);
    }
}
