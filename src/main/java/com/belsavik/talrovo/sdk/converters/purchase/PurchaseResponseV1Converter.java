/*
 * Maps a PurchaseResponseV1, which carries a single error string, to and from a JSON object under
 * the key "error".
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseResponseV1;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseResponseV1Converter extends BaseConverter<PurchaseResponseV1> {

    static final String KEY_ERROR = "error";

    PurchaseResponseV1Converter(JsonConverter jsonConverter) {
        super(jsonConverter, PurchaseResponseV1.class);
    }

    @Nonnull
    @Override
    protected PurchaseResponseV1 convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The error goes through the BaseConverter helper, not jsonObject.getString, which throws
        // JSONException when the key is absent.
        return new PurchaseResponseV1(getString(jsonObject, KEY_ERROR));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PurchaseResponseV1 model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Writing uses the same key constant as reading, so the two directions stay in step.
        putString(jsonObject, KEY_ERROR, model.getError());
        return jsonObject;
    }
}
