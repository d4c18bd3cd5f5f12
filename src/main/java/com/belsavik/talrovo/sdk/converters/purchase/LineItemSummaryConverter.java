/*
 * Maps a fee-calculation line item to and from a JSON object with two integer keys, a product id
 * and a quantity. Both keys are read with org.json getInt, so a missing or non-numeric value
 * throws JSONException instead of yielding a default.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.CalculateFeeRequest.LineItemSummary;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class LineItemSummaryConverter extends BaseConverter<LineItemSummary> {

    static final String KEY_PRODUCT_ID = "productId";
    static final String KEY_QUANTITY = "quantity";

    LineItemSummaryConverter(JsonConverter jsonConverter) {
        super(jsonConverter, LineItemSummary.class);
    }

    @Nonnull
    @Override
    protected LineItemSummary convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The constructor takes the product id first and the quantity second; swapping the two
        // getInt calls would still compile and would silently swap the values, since both are
        // ints.
        return new LineItemSummary(jsonObject.getInt(KEY_PRODUCT_ID), jsonObject.getInt(KEY_QUANTITY));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final LineItemSummary model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_PRODUCT_ID, model.getProductId());
        putInteger(jsonObject, KEY_QUANTITY, model.getQuantity());
        return jsonObject;
    }
}
