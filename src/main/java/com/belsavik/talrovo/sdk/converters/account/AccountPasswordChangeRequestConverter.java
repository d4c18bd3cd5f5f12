/*
 * Maps a password-change request to and from the body JSON of a broker request, as two strings
 * stored under the old-password and new-password keys. Reading and writing use the same two key
 * constants, so the body layout is fixed in one place.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.talrovo.sdk.internal.models.account.AccountPasswordChangeRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPasswordChangeRequestConverter extends BrokerRequestConverter<AccountPasswordChangeRequest> {

    static final String KEY_OLD_PASSWORD = "oldPassword";
    static final String KEY_NEW_PASSWORD = "newPassword";

    AccountPasswordChangeRequestConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, AccountPasswordChangeRequest.class);
    }

    @Nonnull
    @Override
    protected AccountPasswordChangeRequest convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Argument order matters here: the old password is the first constructor argument and the
        // new one the second. Both are plain strings, so swapping the keys would compile and
        // silently reverse the two values.
        return new AccountPasswordChangeRequest(getString(jsonObject, KEY_OLD_PASSWORD),
                getString(jsonObject, KEY_NEW_PASSWORD));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final AccountPasswordChangeRequest model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_OLD_PASSWORD, model.getOldPassword());
        putString(jsonObject, KEY_NEW_PASSWORD, model.getNewPassword());
        return jsonObject;
    }
}
