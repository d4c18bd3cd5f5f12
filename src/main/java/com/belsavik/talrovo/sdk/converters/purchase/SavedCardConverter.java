/*
 * Maps a SavedCard, a token plus a security code, to and from JSON. Unlike most converters here,
 * reading uses jsonObject.getString directly, so both keys are required: a missing key makes
 * org.json throw JSONException and the read fails.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCard;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class SavedCardConverter extends BaseConverter<SavedCard> {

    static final String KEY_TOKEN = "token";
    static final String KEY_SECURITY_CODE = "securityCode";

    SavedCardConverter(JsonConverter jsonConverter) {
        super(jsonConverter, SavedCard.class);
    }

    @Nonnull
    @Override
    protected SavedCard convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The token comes first and the security code second; both are strings, so swapping them
        // would still compile.
        return new SavedCard(jsonObject.getString(KEY_TOKEN), jsonObject.getString(KEY_SECURITY_CODE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final SavedCard model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_TOKEN, model.getToken());
        putString(jsonObject, KEY_SECURITY_CODE, model.getSecurityCode());
        return jsonObject;
    }
}
