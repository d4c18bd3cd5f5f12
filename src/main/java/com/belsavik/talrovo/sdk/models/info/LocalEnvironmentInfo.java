/*
 * Snapshot of the app, device and SDK environment: build and version strings, brand, build stage,
 * client and device identifiers, locale, platform, device date and time zone, and user agent.
 * Because the constructor is private, instances are made only through the nested Builder. Callers
 * chain setters and then call build(), which passes every field to the constructor in one go. The
 * result cannot be reassigned, and equals and hashCode cover all fourteen fields with null-safe
 * comparisons.
 */
package com.belsavik.talrovo.sdk.models.info;

import com.belsavik.talrovo.sdk.helpers.CopyUtils;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LocalEnvironmentInfo {

    /**
     * Mutable, unsynchronized accumulator. Each setter overwrites the previous value and returns
     * the same Builder, so calls can be chained in any order. A Builder can also be reused to
     * build further instances after more changes, since build() does not reset it.
     */
    public static class Builder {

        private String appBuildNumber;
        private String appId;
        private String appVersion;
        private String brandId;
        private String buildStage;
        private String clientId;
        private String deviceId;
        private String deviceModel;
        private String locale;
        private String platformName;
        private String sdkVersion;
        /**
         * Holds the Date reference passed to setDeviceDate. Neither the setter nor the constructor
         * replaces it, so changes made to that Date object before build() are seen by the built
         * instance.
         */
        private Date deviceDate;
        private String deviceTimeZone;
        private String userAgent;

        public Builder setAppBuildNumber(String appBuildNumber) {
            this.appBuildNumber = appBuildNumber;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setBrandId(String brandId) {
            this.brandId = brandId;
            return this;
        }

        public Builder setBuildStage(String buildStage) {
            this.buildStage = buildStage;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public Builder setLocale(String locale) {
            this.locale = locale;
            return this;
        }

        public Builder setPlatformName(String platformName) {
            this.platformName = platformName;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setDeviceDate(Date deviceDate) {
            this.deviceDate = deviceDate;
            return this;
        }

        public Builder setDeviceTimeZone(String deviceTimeZone) {
            this.deviceTimeZone = deviceTimeZone;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public LocalEnvironmentInfo build() {
            return new LocalEnvironmentInfo(appBuildNumber, appId, appVersion, brandId, buildStage, clientId, deviceId, deviceModel,
                    locale, platformName, sdkVersion, deviceDate, deviceTimeZone, userAgent);
        }
    }

    @Nonnull
    private final String appBuildNumber;
    /**
     * appId and clientId are the only two fields allowed to be null; the other twelve are expected
     * to be supplied through the builder.
     */
    @Nullable
    private final String appId;
    @Nonnull
    private final String appVersion;
    @Nonnull
    private final String brandId;
    @Nonnull
    private final String buildStage;
    @Nullable
    private final String clientId;
    @Nonnull
    private final String deviceId;
    @Nonnull
    private final String deviceModel;
    @Nonnull
    private final String locale;
    @Nonnull
    private final String platformName;
    @Nonnull
    private final String sdkVersion;
    @Nonnull
    private final Date deviceDate;
    @Nonnull
    private final String deviceTimeZone;
    @Nonnull
    private final String userAgent;

    /**
     * Private, so construction goes through Builder.build(); the parameter order must match the
     * call there exactly.
     */
    private LocalEnvironmentInfo(@Nonnull String appBuildNumber, @Nullable String appId, @Nonnull String appVersion,
                                 @Nonnull String brandId, @Nonnull String buildStage, @Nullable String clientId,
                                 @Nonnull String deviceId, @Nonnull String deviceModel, @Nonnull String locale,
                                 @Nonnull String platformName, @Nonnull String sdkVersion, @Nonnull Date deviceDate,
                                 @Nonnull String deviceTimeZone, @Nonnull String userAgent) {
        this.appBuildNumber = appBuildNumber;
        this.appId = appId;
        this.appVersion = appVersion;
        this.brandId = brandId;
        this.buildStage = buildStage;
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
        this.locale = locale;
        this.platformName = platformName;
        this.sdkVersion = sdkVersion;
        this.deviceDate = deviceDate;
        this.deviceTimeZone = deviceTimeZone;
        this.userAgent = userAgent;
    }

    @Nonnull
    public String getAppBuildNumber() {
        return appBuildNumber;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    @Nonnull
    public String getAppVersion() {
        return appVersion;
    }

    @Nonnull
    public String getBrandId() {
        return brandId;
    }

    @Nonnull
    public String getBuildStage() {
        return buildStage;
    }

    @Nullable
    public String getClientId() {
        return clientId;
    }

    @Nonnull
    public String getDeviceId() {
        return deviceId;
    }

    @Nonnull
    public String getDeviceModel() {
        return deviceModel;
    }

    @Nonnull
    public String getLocale() {
        return locale;
    }

    @Nonnull
    public String getPlatformName() {
        return platformName;
    }

    @Nonnull
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Nonnull
    public Date getDeviceDate() {
        // Date is mutable, unlike the String fields. This getter hands back what
        // CopyUtils.nullableCopyOf returns for the stored Date, not the field directly.
        return CopyUtils.nullableCopyOf(deviceDate);
    }

    @Nonnull
    public String getDeviceTimeZone() {
        return deviceTimeZone;
    }

    @Nonnull
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocalEnvironmentInfo that = (LocalEnvironmentInfo) o;
        // Every field, including those marked @Nonnull, is compared with Objects.equals, so
        // instances built with unset fields still compare without throwing. deviceDate matches
        // when both Dates denote the same millisecond instant.
        return Objects.equals(appBuildNumber, that.appBuildNumber) &&
                Objects.equals(appId, that.appId) &&
                Objects.equals(appVersion, that.appVersion) &&
                Objects.equals(brandId, that.brandId) &&
                Objects.equals(buildStage, that.buildStage) &&
                Objects.equals(clientId, that.clientId) &&
                Objects.equals(deviceId, that.deviceId) &&
                Objects.equals(deviceModel, that.deviceModel) &&
                Objects.equals(locale, that.locale) &&
                Objects.equals(platformName, that.platformName) &&
                Objects.equals(sdkVersion, that.sdkVersion) &&
                Objects.equals(deviceDate, that.deviceDate) &&
                Objects.equals(deviceTimeZone, that.deviceTimeZone) &&
                Objects.equals(userAgent, that.userAgent);
    }

    @Override
    public int hashCode() {
        // Hashes the same fourteen fields as equals, in the same order, so equal instances get
        // equal hashes; null fields contribute 0 through Objects.hash.
        return Objects.hash(appBuildNumber, appId, appVersion, brandId, buildStage, clientId, deviceId, deviceModel, locale,
                platformName, sdkVersion, deviceDate, deviceTimeZone, userAgent);
    }
}
