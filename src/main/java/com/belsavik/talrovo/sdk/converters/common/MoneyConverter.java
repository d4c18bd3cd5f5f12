/*
 * Converts Money to and from a JSON object holding a long amount under "amount" and a currency
 * code string under "currencyCode".
 */
package com.belsavik.talrovo.sdk.converters.common;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.common.Money;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyConverter extends BaseConverter<Money> {

    static final String KEY_AMOUNT = "amount";
    static final String KEY_CURRENCY_CODE = "currencyCode";

    /**
     * Package-private, so instances are made from within this package, as CommonConvertersProvider
     * does.
     */
    MoneyConverter(JsonConverter jsonConverter) {
        super(jsonConverter, Money.class);
    }

    /**
     * Both fields are required: a missing one throws JSONException.
     */
    @Nonnull
    @Override
    protected Money convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // JSONObject's own getLong and getString are used here. For example, {"amount": 250,
        // "currencyCode": "EUR"} yields a Money with amount 250 and code "EUR".
        return new Money(jsonObject.getLong(KEY_AMOUNT), jsonObject.getString(KEY_CURRENCY_CODE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Money model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The amount goes out through putLong, matching the getLong that reads it back.
        putLong(jsonObject, KEY_AMOUNT, model.getAmount());
        putString(jsonObject, KEY_CURRENCY_CODE, model.getCurrencyCode());
        return jsonObject;
    }
}
