/*
 * Maps a UserIdentity, an app id and an account id, to and from JSON through the BaseConverter
 * string helpers; StoredValuePurchaseRequestConverter and TopUpStoredValueRequestConverter nest
 * this model under their "userIdentity" key.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIdentityConverter extends BaseConverter<UserIdentity> {

    static final String KEY_APP_ID = "appId";
    static final String KEY_ACCOUNT_ID = "accountId";

    UserIdentityConverter(JsonConverter jsonConverter) {
        super(jsonConverter, UserIdentity.class);
    }

    @Nonnull
    @Override
    protected UserIdentity convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The app id comes first and the account id second; both are strings, so swapping them
        // compiles but mislabels the identity.
        return new UserIdentity(getString(jsonObject, KEY_APP_ID), getString(jsonObject, KEY_ACCOUNT_ID));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final UserIdentity model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_APP_ID, model.getAppId());
        putString(jsonObject, KEY_ACCOUNT_ID, model.getAccountId());
        return jsonObject;
    }
}
