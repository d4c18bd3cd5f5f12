/*
 * Reads and writes the body of a login request, which holds the username and password under keys
 * shared by both directions.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the body is handled here, through the body hooks of BrokerRequestConverter; the other parts
 * of the request are left to the base class.
 */
public class AccountLoginRequestConverter extends BrokerRequestConverter<AccountLoginRequest> {

    /**
     * Package-visible constants, so the wire names are defined in one place.
     */
    static final String KEY_USERNAME = "username";
    static final String KEY_PASSWORD = "password";

    AccountLoginRequestConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, AccountLoginRequest.class);
    }

    @Nonnull
    @Override
    protected AccountLoginRequest convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        final AccountLoginRequest request = new AccountLoginRequest();
        // The request is built with its no-argument constructor and then filled through setters.
        // Both keys are read with the base getString helper rather than JSONObject.getString.
        request.setUsername(getString(jsonObject, KEY_USERNAME));
        request.setPassword(getString(jsonObject, KEY_PASSWORD));
        return request;
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final AccountLoginRequest model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The password is written into the body as the model holds it, under the same key the
        // reader uses.
        putString(jsonObject, KEY_USERNAME, model.getUsername());
        putString(jsonObject, KEY_PASSWORD, model.getPassword());
        return jsonObject;
    }
}
