/*
 * Builds the headers sent with each SDK HTTP request: an Accept-Language tag taken from the
 * current locale, a fixed JSON content type, and the traffic source and reporting channel from the
 * SDK configuration when those are set. Each call returns a new HashMap, so a caller can add its
 * own headers without changing what other callers get.
 */
package com.belsavik.talrovo.sdk.jobs.network;

import com.belsavik.talrovo.sdk.helpers.LocaleProvider;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;

public class CommonHeadersProvider {

    @Nonnull
    private final LocaleProvider localeProvider;
    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    CommonHeadersProvider(@Nonnull final LocaleProvider localeProvider,
            @Nonnull final SdkConfiguration sdkConfiguration) {
        this.localeProvider = localeProvider;
        this.sdkConfiguration = sdkConfiguration;
    }

    public Map<String, String> provide() {
        final Map<String, String> headers = new HashMap<>();
        headers.put(NetworkConstants.ACCEPT_LANGUAGE_HEADER_NAME, getLanguageTag());
        headers.put(NetworkConstants.CONTENT_TYPE_HEADER_NAME, NetworkConstants.CONTENT_TYPE_HEADER_VALUE);

        // Null configuration values are skipped, so the map never holds a null header value.
        if (sdkConfiguration.getTrafficSource() != null) {
            headers.put(NetworkConstants.TRAFFIC_SOURCE, sdkConfiguration.getTrafficSource());
        }

        if (sdkConfiguration.getReportingChannel() != null) {
            headers.put(NetworkConstants.REPORTING_CHANNEL, sdkConfiguration.getReportingChannel());
        }

        return headers;
    }

    /**
     * Joins the language and the upper-cased country with a hyphen. For example, language "en"
     * with country "us" gives "en-US". When the country is empty, only "en" is returned.
     */
    @Nonnull
    private String getLanguageTag() {
        final Locale locale = localeProvider.provide();
        final StringBuilder languageTag = new StringBuilder(locale.getLanguage());

        final boolean appendCountry = StringUtils.isNotEmpty(locale.getCountry());
        if (appendCountry) {
            languageTag.append("-");
            languageTag.append(locale.getCountry().toUpperCase());
        }

        return languageTag.toString();
    }
}
