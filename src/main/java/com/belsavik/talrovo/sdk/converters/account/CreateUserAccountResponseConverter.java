/*
 * Maps the reply to an account creation to and from broker response body JSON as three strings:
 * account id, username and email address. All three are read through the base getString helper
 * rather than the throwing JSONObject.getString, and all three are written with putString under
 * the same keys.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.talrovo.sdk.internal.models.account.CreateUserAccountResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is optional: a refused creation's reply carries only its header and error list.
 */
public class CreateUserAccountResponseConverter extends BrokerResponseConverter<CreateUserAccountResponse> {

    static final String KEY_ACCOUNT_ID = "accountId";
    static final String KEY_USERNAME = "username";
    static final String KEY_EMAIL_ADDRESS = "emailAddress";

    CreateUserAccountResponseConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, CreateUserAccountResponse.class);
    }

    @Nonnull
    @Override
    protected CreateUserAccountResponse convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Constructor order is account id, username, email address. UserAccountConverter builds
        // its model in the order username, account id, email, so code that moves values between
        // the two models must match them by name, not by position.
        return new CreateUserAccountResponse(
                getString(jsonObject, KEY_ACCOUNT_ID),
                getString(jsonObject, KEY_USERNAME),
                getString(jsonObject, KEY_EMAIL_ADDRESS));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final CreateUserAccountResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_ACCOUNT_ID, model.getAccountId());
        putString(jsonObject, KEY_USERNAME, model.getUsername());
        putString(jsonObject, KEY_EMAIL_ADDRESS, model.getEmailAddress());
        return jsonObject;
    }
}
