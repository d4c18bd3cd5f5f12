/*
 * Converts the list of available payment options between JSON and its response model, under the
 * single items key.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentInstrumentsResponse;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOption;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentInstrumentsResponseConverter extends BaseConverter<PaymentInstrumentsResponse> {

    static final String KEY_ITEMS = "items";

    PaymentInstrumentsResponseConverter(JsonConverter jsonConverter) {
        super(jsonConverter, PaymentInstrumentsResponse.class);
    }

    @Nonnull
    @Override
    protected PaymentInstrumentsResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // A null list from the helper is replaced by an empty list below, so callers of the model
        // can iterate items without a null check; an empty array and a null helper result end up
        // the same.
        final List<PaymentOption> items = getJSONArray(jsonObject, KEY_ITEMS, PaymentOption.class);
        return new PaymentInstrumentsResponse(
                items == null ? Collections.<PaymentOption>emptyList() : items);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PaymentInstrumentsResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONArray(jsonObject, KEY_ITEMS, model.getItems());
        return jsonObject;
    }
}
