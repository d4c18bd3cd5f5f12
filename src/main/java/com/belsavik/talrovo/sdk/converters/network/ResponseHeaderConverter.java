/*
 * Converts the ResponseHeader that BrokerResponseConverter reads and writes under "header" to and
 * from JSON: a session token string and a long session token expiry.
 */
package com.belsavik.talrovo.sdk.converters.network;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.network.ResponseHeader;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both fields are optional; the expiry is epoch milliseconds.
 */
public class ResponseHeaderConverter extends BaseConverter<ResponseHeader> {

    static final String KEY_SESSION_TOKEN = "sessionToken";
    static final String KEY_SESSION_TOKEN_EXPIRY = "sessionTokenExpiry";

    ResponseHeaderConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, ResponseHeader.class);
    }

    @Nonnull
    @Override
    protected ResponseHeader convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Both values go through the base class helpers rather than JSONObject's own getters. The
        // expiry is read as a long: a millisecond value such as 1700000000000 fits there but would
        // overflow an int.
        return new ResponseHeader(
                getString(jsonObject, KEY_SESSION_TOKEN),
                getLong(jsonObject, KEY_SESSION_TOKEN_EXPIRY));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final ResponseHeader model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_SESSION_TOKEN, model.getSessionToken());
        // Written with putLong to match the getLong that reads it back.
        putLong(jsonObject, KEY_SESSION_TOKEN_EXPIRY, model.getSessionTokenExpiry());
        return jsonObject;
    }
}
