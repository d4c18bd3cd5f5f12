/*
 * Maps a StoredValuePurchaseResponse, a purchase id and an error string, to and from JSON through
 * the BaseConverter string helpers; neither key is read with the throwing jsonObject.getString.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.StoredValuePurchaseResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class StoredValuePurchaseResponseConverter extends BaseConverter<StoredValuePurchaseResponse> {

    static final String KEY_PURCHASE_ID = "purchaseId";
    static final String KEY_ERROR = "error";

    StoredValuePurchaseResponseConverter(JsonConverter jsonConverter) {
        super(jsonConverter, StoredValuePurchaseResponse.class);
    }

    @Nonnull
    @Override
    protected StoredValuePurchaseResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Both arguments are strings, purchase id first. The key texts match those in
        // PurchaseResponseV2Converter, so both response shapes name these two values the same way.
        return new StoredValuePurchaseResponse(
                getString(jsonObject, KEY_PURCHASE_ID),
                getString(jsonObject, KEY_ERROR));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final StoredValuePurchaseResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_PURCHASE_ID, model.getPurchaseId());
        putString(jsonObject, KEY_ERROR, model.getError());
        return jsonObject;
    }
}
