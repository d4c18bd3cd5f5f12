/*
 * Converts one sub-entry of a payment option between its model and JSON: six strings and two long
 * limits. Every field is read through the base helpers rather than org.json's throwing getters, so
 * this converter itself marks no field as required.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionSubitem;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOptionSubitemConverter extends BaseConverter<PaymentOptionSubitem> {

    static final String KEY_LABEL = "label";
    static final String KEY_SESSION_ID = "sessionId";
    static final String KEY_TYPE = "type";
    static final String KEY_URL = "url";
    static final String KEY_LOWER_LIMIT = "lowerLimit";
    static final String KEY_UPPER_LIMIT = "upperLimit";
    static final String KEY_BILLER_ID = "billerId";
    static final String KEY_UPC = "upc";

    PaymentOptionSubitemConverter(JsonConverter jsonConverter) {
        super(jsonConverter, PaymentOptionSubitem.class);
    }

    @Nonnull
    @Override
    protected PaymentOptionSubitem convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The argument order is label, session id, type, url, lower limit, upper limit, biller id,
        // upc. Six of these are Strings, and swapping any two would still compile, so keep this
        // order in step with the model constructor and with the write order below.
        return new PaymentOptionSubitem(
                getString(jsonObject, KEY_LABEL),
                getString(jsonObject, KEY_SESSION_ID),
                getString(jsonObject, KEY_TYPE),
                getString(jsonObject, KEY_URL),
                getLong(jsonObject, KEY_LOWER_LIMIT),
                getLong(jsonObject, KEY_UPPER_LIMIT),
                getString(jsonObject, KEY_BILLER_ID),
                getString(jsonObject, KEY_UPC));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PaymentOptionSubitem model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_LABEL, model.getLabel());
        putString(jsonObject, KEY_SESSION_ID, model.getSessionId());
        putString(jsonObject, KEY_TYPE, model.getType());
        putString(jsonObject, KEY_URL, model.getUrl());
        putLong(jsonObject, KEY_LOWER_LIMIT, model.getLowerLimit());
        putLong(jsonObject, KEY_UPPER_LIMIT, model.getUpperLimit());
        putString(jsonObject, KEY_BILLER_ID, model.getBillerId());
        putString(jsonObject, KEY_UPC, model.getUpc());
        return jsonObject;
    }
}
