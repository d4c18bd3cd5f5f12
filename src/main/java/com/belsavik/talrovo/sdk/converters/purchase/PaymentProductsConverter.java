/*
 * Converts the products part of a purchase between its model and JSON: origin and destination ids,
 * the ordered items, a rider email and a purchase date held as a long. The order items list is the
 * one field guarded against null on read.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.purchase.OrderItem;
import com.belsavik.talrovo.sdk.models.purchase.PaymentProducts;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentProductsConverter extends BaseConverter<PaymentProducts> {

    static final String KEY_ORIGIN_ID = "originId";
    static final String KEY_DESTINATION_ID = "destinationId";
    static final String KEY_ORDER_ITEMS = "orderItems";
    static final String KEY_RIDER_EMAIL_ADDRESS = "riderEmailAddress";
    static final String KEY_EFFECTIVE_PURCHASE_DATE_UTC = "effectivePurchaseDateUtc";

    PaymentProductsConverter(JsonConverter jsonConverter) {
        super(jsonConverter, PaymentProducts.class);
    }

    @Nonnull
    @Override
    protected PaymentProducts convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Each array element is requested as an OrderItem. A null result becomes an empty list, so
        // the model never gets a null items list from this path. The other four fields are passed
        // on as the helpers return them.
        final List<OrderItem> orderItems = getJSONArray(jsonObject, KEY_ORDER_ITEMS, OrderItem.class);
        return new PaymentProducts(
                getInteger(jsonObject, KEY_ORIGIN_ID),
                getInteger(jsonObject, KEY_DESTINATION_ID),
                orderItems == null ? Collections.<OrderItem>emptyList() : orderItems,
                getString(jsonObject, KEY_RIDER_EMAIL_ADDRESS),
                getLong(jsonObject, KEY_EFFECTIVE_PURCHASE_DATE_UTC));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PaymentProducts model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_ORIGIN_ID, model.getOriginId());
        putInteger(jsonObject, KEY_DESTINATION_ID, model.getDestinationId());
        putJSONArray(jsonObject, KEY_ORDER_ITEMS, model.getOrderItems());
        putString(jsonObject, KEY_RIDER_EMAIL_ADDRESS, model.getRiderEmailAddress());
        // effectivePurchaseDateUtc travels as a plain number through getLong and putLong, with no
        // date parsing here.
        putLong(jsonObject, KEY_EFFECTIVE_PURCHASE_DATE_UTC, model.getEffectivePurchaseDateUtc());
        return jsonObject;
    }
}
