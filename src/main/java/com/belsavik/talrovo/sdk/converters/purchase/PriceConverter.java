package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prices have the shape of money; orders, products and payment requests all carry them.
 */
public class PriceConverter extends BaseConverter<Price> {

    static final String KEY_CURRENCY_CODE = "currencyCode";
    static final String KEY_AMOUNT = "amount";

    PriceConverter(JsonConverter jsonConverter) {
        super(jsonConverter, Price.class);
    }

    /**
     * Both fields are required: a missing one throws JSONException.
     */
    @Nonnull
    @Override
    protected Price convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        return new Price(jsonObject.getString(KEY_CURRENCY_CODE), jsonObject.getInt(KEY_AMOUNT));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Price model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_CURRENCY_CODE, model.getCurrencyCode());
        putInteger(jsonObject, KEY_AMOUNT, model.getAmount());
        return jsonObject;
    }
}
