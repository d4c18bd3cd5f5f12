/*
 * Maps the reply to device authentication to and from broker response body JSON. The reply carries
 * only an app id, stored under the key "appId".
 */
package com.belsavik.talrovo.sdk.converters.authentication;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.talrovo.sdk.internal.models.authentication.DeviceAuthenticationResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAuthenticationResponseConverter extends BrokerResponseConverter<DeviceAuthenticationResponse> {

    static final String KEY_APP_ID = "appId";

    DeviceAuthenticationResponseConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, DeviceAuthenticationResponse.class);
    }

    @Nonnull
    @Override
    protected DeviceAuthenticationResponse convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The app id is read through the base getString helper, not the throwing
        // JSONObject.getString. This method does not itself demand the key, and it builds the
        // model from whatever the helper returns.
        return new DeviceAuthenticationResponse(getString(jsonObject, KEY_APP_ID));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final DeviceAuthenticationResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_APP_ID, model.getAppId());
        return jsonObject;
    }
}
