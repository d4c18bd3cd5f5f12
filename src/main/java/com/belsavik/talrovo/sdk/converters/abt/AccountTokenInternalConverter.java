/*
 * Maps an AccountTokenInternal to and from a flat JSON object with five keys, using the JSONObject
 * getters and the BaseConverter helpers.
 */
package com.belsavik.talrovo.sdk.converters.abt;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.abt.AccountTokenInternal;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One travel token of an account. Only the inventory control number (a smart card's) is optional.
 */
public class AccountTokenInternalConverter extends BaseConverter<AccountTokenInternal> {
    /**
     * These key names are shared by the reader and the writer. Renaming one changes the exchanged
     * and stored JSON, so tokens already stored under the old name would fail to read.
     */
    private static final String KEY_TOKEN_ID = "tokenId";
    private static final String KEY_TRAVEL_ELIGIBILITY = "travelEligibility";
    private static final String KEY_MEDIA_TYPE = "mediaType";
    private static final String KEY_INVENTORY_CONTROL_NUMBER = "inventoryControlNumber";
    private static final String KEY_LINKED_TO_STORED_VALUE = "linkedToStoredValue";

    AccountTokenInternalConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, AccountTokenInternal.class);
    }

    @Nonnull
    @Override
    protected AccountTokenInternal convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Token id, travel eligibility and media type are read with JSONObject.getString, and the
        // linked flag with getBoolean. These throw JSONException when the key is absent or cannot
        // be converted; the inventory control number is the only field read through the base
        // getString helper.
        return new AccountTokenInternal(
                jsonObject.getString(KEY_TOKEN_ID),
                jsonObject.getString(KEY_TRAVEL_ELIGIBILITY),
                jsonObject.getString(KEY_MEDIA_TYPE),
                getString(jsonObject, KEY_INVENTORY_CONTROL_NUMBER),
                jsonObject.getBoolean(KEY_LINKED_TO_STORED_VALUE)
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final AccountTokenInternal model) throws JSONException {
        // Writes the same five keys that convertJSONObjectToModel reads, so a stored token
        // converts back into an equal set of fields.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_TOKEN_ID, model.getTokenId());
        putString(jsonObject, KEY_TRAVEL_ELIGIBILITY, model.getTravelEligibility());
        putString(jsonObject, KEY_MEDIA_TYPE, model.getMediaType());
        putString(jsonObject, KEY_INVENTORY_CONTROL_NUMBER, model.getInventoryControlNumber());
        // The flag is written with putBoolean so that getBoolean can read it back.
        putBoolean(jsonObject, KEY_LINKED_TO_STORED_VALUE, model.isLinkedToStoredValue());
        return jsonObject;
    }
}
