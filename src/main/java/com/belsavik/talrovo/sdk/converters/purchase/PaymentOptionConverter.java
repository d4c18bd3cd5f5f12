/*
 * Converts one payment option, a typed entry among the ways to pay, between its model and JSON.
 * Reading takes two flags, five lists, one nested stored-value object, several strings and one
 * long. type is the one field read straight through org.json getString, so a missing type throws
 * JSONException. Writing puts the same fourteen keys in the order the constructor takes them.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionSubitem;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentProvider;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.StoredValuePots;
import com.belsavik.talrovo.sdk.models.purchase.Card;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type (NEW_CARDS, SVA, WEBPAYMENTS, SPLIT_PAYMENT, APPLE_PAY, GOOGLE_PAY, CASH...) is
 * required; the other fields belong to some types only, and missing flags read as false.
 */
public class PaymentOptionConverter extends BaseConverter<PaymentOption> {

    static final String KEY_ABLE_TO_SAVE = "ableToSave";
    static final String KEY_SUPPORTS_3DS = "supports3ds";
    static final String KEY_CARDS = "cards";
    static final String KEY_ITEMS = "items";
    static final String KEY_PROVIDERS = "providers";
    static final String KEY_TYPE = "type";
    static final String KEY_STORED_VALUE_POTS = "storedValuePots";
    static final String KEY_STORED_VALUE_HEALTH_STATUS = "storedValueHealthStatus";
    static final String KEY_LEDGER_POSITION = "ledgerPosition";
    static final String KEY_MIN_SPLIT_AMOUNT = "minSplitAmount";
    static final String KEY_NETWORKS = "networks";
    static final String KEY_GATEWAY = "gateway";
    static final String KEY_GATEWAY_MERCHANT_ID = "gatewayMerchantId";
    static final String KEY_METHODS = "methods";

    PaymentOptionConverter(JsonConverter jsonConverter) {
        super(jsonConverter, PaymentOption.class);
    }

    @Nonnull
    @Override
    protected PaymentOption convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The constructor is positional, so this argument order must match PaymentOption's
        // constructor exactly. Four helper-read strings and two String lists sit among the
        // arguments, and a swap between like-typed ones would compile and go unnoticed. optBoolean
        // turns a missing ableToSave or supports3ds into false. Unlike the product and response
        // converters, these lists are passed on as the helper returns them, without replacing null
        // by an empty list.
        return new PaymentOption(
                jsonObject.optBoolean(KEY_ABLE_TO_SAVE),
                jsonObject.optBoolean(KEY_SUPPORTS_3DS),
                getJSONArray(jsonObject, KEY_CARDS, Card.class),
                getJSONArray(jsonObject, KEY_ITEMS, PaymentOptionSubitem.class),
                getJSONArray(jsonObject, KEY_PROVIDERS, PaymentProvider.class),
                jsonObject.getString(KEY_TYPE),
                getJSONObject(jsonObject, KEY_STORED_VALUE_POTS, StoredValuePots.class),
                getString(jsonObject, KEY_STORED_VALUE_HEALTH_STATUS),
                getString(jsonObject, KEY_LEDGER_POSITION),
                getLong(jsonObject, KEY_MIN_SPLIT_AMOUNT),
                getJSONArray(jsonObject, KEY_NETWORKS, String.class),
                getString(jsonObject, KEY_GATEWAY),
                getString(jsonObject, KEY_GATEWAY_MERCHANT_ID),
                getJSONArray(jsonObject, KEY_METHODS, String.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PaymentOption model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putBoolean(jsonObject, KEY_ABLE_TO_SAVE, model.isAbleToSave());
        putBoolean(jsonObject, KEY_SUPPORTS_3DS, model.supports3ds());
        putJSONArray(jsonObject, KEY_CARDS, model.getCards());
        putJSONArray(jsonObject, KEY_ITEMS, model.getItems());
        putJSONArray(jsonObject, KEY_PROVIDERS, model.getProviders());
        // type goes out through putString like the other strings; this method adds no check of its
        // own that it is present.
        putString(jsonObject, KEY_TYPE, model.getType());
        putJSONObject(jsonObject, KEY_STORED_VALUE_POTS, model.getStoredValuePots());
        putString(jsonObject, KEY_STORED_VALUE_HEALTH_STATUS, model.getStoredValueHealthStatus());
        putString(jsonObject, KEY_LEDGER_POSITION, model.getLedgerPosition());
        putLong(jsonObject, KEY_MIN_SPLIT_AMOUNT, model.getMinSplitAmount());
        putJSONArray(jsonObject, KEY_NETWORKS, model.getNetworks());
        putString(jsonObject, KEY_GATEWAY, model.getGateway());
        putString(jsonObject, KEY_GATEWAY_MERCHANT_ID, model.getGatewayMerchantId());
        putJSONArray(jsonObject, KEY_METHODS, model.getMethods());
        return jsonObject;
    }
}
