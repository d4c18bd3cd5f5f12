/*
 * Maps a password-reset request to and from the body JSON of a broker request; the request carries
 * only a username, stored under the key "username".
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.talrovo.sdk.internal.models.account.AccountPasswordResetRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPasswordResetRequestConverter extends BrokerRequestConverter<AccountPasswordResetRequest> {

    static final String KEY_USERNAME = "username";

    AccountPasswordResetRequestConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, AccountPasswordResetRequest.class);
    }

    @Nonnull
    @Override
    protected AccountPasswordResetRequest convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The username goes through the base getString helper, not the throwing
        // JSONObject.getString, so this method does not itself insist that the key be present.
        return new AccountPasswordResetRequest(getString(jsonObject, KEY_USERNAME));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final AccountPasswordResetRequest model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_USERNAME, model.getUsername());
        return jsonObject;
    }
}
