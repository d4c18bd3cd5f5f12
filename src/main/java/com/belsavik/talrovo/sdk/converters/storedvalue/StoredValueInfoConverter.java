/*
 * Maps a StoredValueInfo, a Money balance and a health status string, to and from JSON; reading
 * rejects a JSON object whose balance gives no Money.
 */
package com.belsavik.talrovo.sdk.converters.storedvalue;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.storedvalue.StoredValueInfo;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class StoredValueInfoConverter extends BaseConverter<StoredValueInfo> {

    static final String KEY_BALANCE = "balance";
    static final String KEY_HEALTH_STATUS = "healthStatus";

    StoredValueInfoConverter(JsonConverter jsonConverter) {
        super(jsonConverter, StoredValueInfo.class);
    }

    /**
     * The balance is required; the health status may be missing.
     */
    @Nonnull
    @Override
    protected StoredValueInfo convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        final Money balance = getJSONObject(jsonObject, KEY_BALANCE, Money.class);
        // A null balance from the helper becomes a JSONException, so callers see the same
        // exception type as for malformed JSON instead of getting a model with no balance.
        if (balance == null) {
            throw new JSONException("Stored value info without a balance");
        }
        // Only the balance is checked; the health status passes through as the helper returns it,
        // null included.
        return new StoredValueInfo(balance, getString(jsonObject, KEY_HEALTH_STATUS));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final StoredValueInfo model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONObject(jsonObject, KEY_BALANCE, model.getBalance());
        putString(jsonObject, KEY_HEALTH_STATUS, model.getHealthStatus());
        return jsonObject;
    }
}
