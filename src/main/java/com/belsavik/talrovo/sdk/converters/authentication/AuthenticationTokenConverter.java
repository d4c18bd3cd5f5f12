/*
 * Maps the stored session token, a string plus a long expiry, to and from a flat JSON object,
 * writing both fields with the matching put helpers.
 */
package com.belsavik.talrovo.sdk.converters.authentication;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored session token; both fields are required.
 */
public class AuthenticationTokenConverter extends BaseConverter<AuthenticationToken> {

    static final String KEY_TOKEN = "token";
    static final String KEY_EXPIRY = "expiry";

    AuthenticationTokenConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, AuthenticationToken.class);
    }

    @Nonnull
    @Override
    protected AuthenticationToken convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Both reads use the org.json getters, which throw JSONException on an absent key, so a
        // token without an expiry never loads. getLong also accepts a numeric string, so "5000"
        // and 5000 read the same.
        return new AuthenticationToken(jsonObject.getString(KEY_TOKEN), jsonObject.getLong(KEY_EXPIRY));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final AuthenticationToken model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_TOKEN, model.getToken());
        putLong(jsonObject, KEY_EXPIRY, model.getExpiry());
        return jsonObject;
    }
}
