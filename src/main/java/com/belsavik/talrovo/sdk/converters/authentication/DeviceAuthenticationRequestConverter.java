/*
 * Maps a device authentication request, an app id and a password, to and from broker request body
 * JSON. The model is built with a no-argument constructor and filled through setters.
 */
package com.belsavik.talrovo.sdk.converters.authentication;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.talrovo.sdk.internal.models.authentication.DeviceAuthenticationRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An install request writes "appId" as null.
 */
public class DeviceAuthenticationRequestConverter extends BrokerRequestConverter<DeviceAuthenticationRequest> {

    static final String KEY_APP_ID = "appId";
    static final String KEY_PASSWORD = "password";

    DeviceAuthenticationRequestConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, DeviceAuthenticationRequest.class);
    }

    @Nonnull
    @Override
    protected DeviceAuthenticationRequest convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        final DeviceAuthenticationRequest request = new DeviceAuthenticationRequest();
        request.setAppId(getString(jsonObject, KEY_APP_ID));
        request.setPassword(getString(jsonObject, KEY_PASSWORD));
        return request;
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final DeviceAuthenticationRequest model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The app id is passed to putString exactly as the model holds it, with no check. A model
        // without an app id therefore reaches the body through this same call.
        putString(jsonObject, KEY_APP_ID, model.getAppId());
        putString(jsonObject, KEY_PASSWORD, model.getPassword());
        return jsonObject;
    }
}
