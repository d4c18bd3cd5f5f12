/*
 * Converts one ordered item between its model and JSON. A product reference, a journey id and a
 * quantity must be present, and the origin and destination ids go through the base helpers. The
 * same five keys serve both directions.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.purchase.OrderItem;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only productRef travels; the deprecated productReference holds the same value.
 */
public class OrderItemConverter extends BaseConverter<OrderItem> {

    static final String KEY_PRODUCT_REF = "productRef";
    static final String KEY_JOURNEY_ID = "journeyId";
    static final String KEY_QUANTITY = "quantity";
    static final String KEY_ORIGIN_ID = "originId";
    static final String KEY_DESTINATION_ID = "destinationId";

    OrderItemConverter(JsonConverter jsonConverter) {
        super(jsonConverter, OrderItem.class);
    }

    @Nonnull
    @Override
    protected OrderItem convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // getString and getInt throw JSONException when the reference, journey id or quantity is
        // missing, so an item without them fails the whole read. Origin and destination are read
        // through the base getInteger helper instead, as boxed Integer values.
        return new OrderItem(
                jsonObject.getString(KEY_PRODUCT_REF),
                jsonObject.getString(KEY_JOURNEY_ID),
                jsonObject.getInt(KEY_QUANTITY),
                getInteger(jsonObject, KEY_ORIGIN_ID),
                getInteger(jsonObject, KEY_DESTINATION_ID));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final OrderItem model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_PRODUCT_REF, model.getProductRef());
        putString(jsonObject, KEY_JOURNEY_ID, model.getJourneyId());
        putInteger(jsonObject, KEY_QUANTITY, model.getQuantity());
        putInteger(jsonObject, KEY_ORIGIN_ID, model.getOriginId());
        putInteger(jsonObject, KEY_DESTINATION_ID, model.getDestinationId());
        return jsonObject;
    }
}
