/*
 * Maps a StoredValuePots, which holds one primary Money pot, to and from JSON under "primary";
 * reading throws JSONException when the helper gives no Money for that key, so no StoredValuePots
 * is built without a primary pot.
 */
package com.belsavik.talrovo.sdk.converters.storedvalue;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.StoredValuePots;
import com.belsavik.talrovo.sdk.models.common.Money;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class StoredValuePotsConverter extends BaseConverter<StoredValuePots> {

    static final String KEY_PRIMARY = "primary";

    StoredValuePotsConverter(JsonConverter jsonConverter) {
        super(jsonConverter, StoredValuePots.class);
    }

    /**
     * The primary pot is required: the payment options read its balance.
     */
    @Nonnull
    @Override
    protected StoredValuePots convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        final Money primary = getJSONObject(jsonObject, KEY_PRIMARY, Money.class);
        // The check runs before the constructor so the failure surfaces as a JSONException, the
        // exception type every convertJSONObjectToModel here declares, rather than as a model
        // holding null.
        if (primary == null) {
            throw new JSONException("Stored value without a primary pot");
        }
        return new StoredValuePots(primary);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final StoredValuePots model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONObject(jsonObject, KEY_PRIMARY, model.getPrimary());
        return jsonObject;
    }
}
