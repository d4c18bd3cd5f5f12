/*
 * Converts the RequestHeader that BrokerRequestConverter reads and writes under "header" to and
 * from a JSON object of seven strings. The strings are session token, reporting channel, device
 * id, platform name, SDK version, app version and locale. Reading passes them to the RequestHeader
 * constructor in that fixed order, and writing puts them back under the same keys.
 */
package com.belsavik.talrovo.sdk.converters.network;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.network.RequestHeader;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is optional: a device not yet authenticated has no session token.
 */
public class RequestHeaderConverter extends BaseConverter<RequestHeader> {

    /**
     * These are the field names inside the header object; ResponseHeaderConverter uses the same
     * "sessionToken" name for the token it receives.
     */
    static final String KEY_SESSION_TOKEN = "sessionToken";
    static final String KEY_REPORTING_CHANNEL = "reportingChannel";
    static final String KEY_DEVICE_ID = "deviceId";
    static final String KEY_PLATFORM_NAME = "platformName";
    static final String KEY_SDK_VERSION = "sdkVersion";
    static final String KEY_APP_VERSION = "appVersion";
    static final String KEY_LOCALE = "locale";

    RequestHeaderConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, RequestHeader.class);
    }

    @Nonnull
    @Override
    protected RequestHeader convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The arguments must follow the RequestHeader constructor order exactly. All seven are
        // strings, so a swap still compiles but puts values into the wrong fields.
        return new RequestHeader(
                getString(jsonObject, KEY_SESSION_TOKEN),
                getString(jsonObject, KEY_REPORTING_CHANNEL),
                getString(jsonObject, KEY_DEVICE_ID),
                getString(jsonObject, KEY_PLATFORM_NAME),
                getString(jsonObject, KEY_SDK_VERSION),
                getString(jsonObject, KEY_APP_VERSION),
                getString(jsonObject, KEY_LOCALE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final RequestHeader model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The keys mirror the read side one for one. A field added to the constructor also needs a
        // matching put here, or it is lost on a round trip.
        putString(jsonObject, KEY_SESSION_TOKEN, model.getSessionToken());
        putString(jsonObject, KEY_REPORTING_CHANNEL, model.getReportingChannel());
        putString(jsonObject, KEY_DEVICE_ID, model.getDeviceId());
        putString(jsonObject, KEY_PLATFORM_NAME, model.getPlatformName());
        putString(jsonObject, KEY_SDK_VERSION, model.getSdkVersion());
        putString(jsonObject, KEY_APP_VERSION, model.getAppVersion());
        // The locale is the last key written, matching its last place in the constructor call
        // above.
        putString(jsonObject, KEY_LOCALE, model.getLocale());
        return jsonObject;
    }
}
