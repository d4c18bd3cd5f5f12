/*
 * Converts the nested login result, with a reason string and optional additional info, and is used
 * inside the login reply's body.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginResult;
import com.belsavik.talrovo.sdk.internal.models.account.AdditionalInfo;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reason is required; the additional info comes only with a refusal for another device.
 */
public class AccountLoginResultConverter extends BaseConverter<AccountLoginResult> {

    /**
     * These keys are used in both directions; additionalInfo names a nested AdditionalInfo object.
     */
    static final String KEY_REASON = "reason";
    static final String KEY_ADDITIONAL_INFO = "additionalInfo";

    AccountLoginResultConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, AccountLoginResult.class);
    }

    @Nonnull
    @Override
    protected AccountLoginResult convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The reason is read with JSONObject.getString, which throws JSONException when it is
        // absent, so a result with no reason fails to convert. The additional info goes through
        // the base getJSONObject helper as an AdditionalInfo.
        return new AccountLoginResult(
                jsonObject.getString(KEY_REASON),
                getJSONObject(jsonObject, KEY_ADDITIONAL_INFO, AdditionalInfo.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final AccountLoginResult model) throws JSONException {
        // The reason is written with putString and the additional info with putJSONObject,
        // mirroring the read so that the result converts back.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_REASON, model.getReason());
        putJSONObject(jsonObject, KEY_ADDITIONAL_INFO, model.getAdditionalInfo());
        return jsonObject;
    }
}
