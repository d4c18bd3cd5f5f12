/*
 * Maps a request to create a user account, a username and a password, to and from broker request
 * body JSON. The model is built with a no-argument constructor, filled by setters, and written
 * back under the same two keys.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.talrovo.sdk.internal.models.account.CreateUserAccountRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateUserAccountRequestConverter extends BrokerRequestConverter<CreateUserAccountRequest> {

    static final String KEY_USERNAME = "username";
    static final String KEY_PASSWORD = "password";

    CreateUserAccountRequestConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, CreateUserAccountRequest.class);
    }

    @Nonnull
    @Override
    protected CreateUserAccountRequest convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Neither field is checked for presence here. A body missing either key still produces a
        // request, with that field set to whatever getString returns.
        final CreateUserAccountRequest request = new CreateUserAccountRequest();
        request.setUsername(getString(jsonObject, KEY_USERNAME));
        request.setPassword(getString(jsonObject, KEY_PASSWORD));
        return request;
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final CreateUserAccountRequest model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_USERNAME, model.getUsername());
        putString(jsonObject, KEY_PASSWORD, model.getPassword());
        return jsonObject;
    }
}
