/*
 * Converts only the body fields of the broker's login reply, namely the account id, username,
 * email and a nested login result, through the body hooks of BrokerResponseConverter.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginResponse;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginResult;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is optional: a refused login's reply carries only its header and error list.
 */
public class AccountLoginResponseConverter extends BrokerResponseConverter<AccountLoginResponse> {

    /**
     * These key names serve both the reader and the writer. Changing one breaks the parsing of
     * broker replies that use the old name.
     */
    static final String KEY_ACCOUNT_ID = "accountId";
    static final String KEY_USERNAME = "username";
    static final String KEY_EMAIL_ADDRESS = "emailAddress";
    static final String KEY_LOGIN_RESULT = "loginResult";

    AccountLoginResponseConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, AccountLoginResponse.class);
    }

    @Nonnull
    @Override
    protected AccountLoginResponse convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Every field goes through the base helpers rather than the throwing JSONObject getters.
        // The nested login result is read as an AccountLoginResult, whose converter
        // AccountConvertersProvider lists next to this one.
        return new AccountLoginResponse(
                getString(jsonObject, KEY_ACCOUNT_ID),
                getString(jsonObject, KEY_USERNAME),
                getString(jsonObject, KEY_EMAIL_ADDRESS),
                getJSONObject(jsonObject, KEY_LOGIN_RESULT, AccountLoginResult.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final AccountLoginResponse model) throws JSONException {
        // Writes the four fields back under the keys the reader uses, so a converted reply reads
        // back with the same values.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_ACCOUNT_ID, model.getAccountId());
        putString(jsonObject, KEY_USERNAME, model.getUsername());
        putString(jsonObject, KEY_EMAIL_ADDRESS, model.getEmailAddress());
        // The nested result is written with putJSONObject, which mirrors the getJSONObject read
        // and keeps the reason and any additional info inside it.
        putJSONObject(jsonObject, KEY_LOGIN_RESULT, model.getLoginResult());
        return jsonObject;
    }
}
