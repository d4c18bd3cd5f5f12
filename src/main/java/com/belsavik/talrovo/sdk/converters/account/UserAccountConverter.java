/*
 * Maps the stored user account to and from a flat JSON object of three strings. It extends
 * BaseConverter rather than a broker converter, so it implements the plain object methods and is
 * not tied to a request or response body.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.account.UserAccount;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in account as stored on the device; username and account id are required.
 */
public class UserAccountConverter extends BaseConverter<UserAccount> {

    static final String KEY_USERNAME = "username";
    static final String KEY_ACCOUNT_ID = "accountId";
    static final String KEY_EMAIL_ADDRESS = "emailAddress";

    UserAccountConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, UserAccount.class);
    }

    @Nonnull
    @Override
    protected UserAccount convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Username and account id use JSONObject.getString, which throws JSONException when the
        // key is absent, so a stored object missing either one fails to load as a whole. The email
        // goes through the base getString helper. Argument order is username, then account id,
        // then email.
        return new UserAccount(
                jsonObject.getString(KEY_USERNAME),
                jsonObject.getString(KEY_ACCOUNT_ID),
                getString(jsonObject, KEY_EMAIL_ADDRESS));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final UserAccount model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_USERNAME, model.getUsername());
        putString(jsonObject, KEY_ACCOUNT_ID, model.getAccountId());
        putString(jsonObject, KEY_EMAIL_ADDRESS, model.getEmailAddress());
        return jsonObject;
    }
}
