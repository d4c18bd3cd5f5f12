/*
 * Converts a purchasable product between its model and JSON: identity, name, fare type, price,
 * limits, text blocks, reference strings, four lists and a transaction fee. Reading checks the
 * price first, then takes productId and name through org.json's throwing getters, and replaces
 * each null list with an empty one through orEmpty. Writing puts all seventeen keys in constructor
 * order, and the nested price, fee and text blocks go through the base object helpers.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.models.common.TextBlock;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Id, name and price are required; a missing list reads as empty and a missing flag as false.
 */
public class ProductConverter extends BaseConverter<Product> {

    static final String KEY_PRODUCT_ID = "productId";
    static final String KEY_NAME = "name";
    static final String KEY_FARE_TYPE = "fareType";
    static final String KEY_PRICE = "price";
    static final String KEY_MAX_QUANTITY = "maxQuantity";
    static final String KEY_ACCOUNT_REQUIRED = "accountRequired";
    static final String KEY_HELP_TEXT = "helpText";
    static final String KEY_PURCHASE_DISCLAIMER = "purchaseDisclaimer";
    static final String KEY_JOURNEY_ID = "journeyId";
    static final String KEY_EXTERNAL_PRODUCT_REFERENCE = "externalProductReference";
    static final String KEY_SUB_BRAND_ID = "subBrandId";
    static final String KEY_PRODUCT_STRAPLINE = "productStrapline";
    static final String KEY_TICKET_SYMBOLS = "ticketSymbols";
    static final String KEY_AVAILABLE_VIA_STATION_IDS = "availableViaStationIds";
    static final String KEY_TRANSPORT_MODES = "transportModes";
    static final String KEY_TRANSACTION_FEE = "transactionFee";
    static final String KEY_REQUIRES_FEATURES = "requiresFeatures";

    ProductConverter(JsonConverter jsonConverter) {
        super(jsonConverter, Product.class);
    }

    @Nonnull
    @Override
    protected Product convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Price is fetched before anything else and checked by hand, since the base helper can
        // return null and Product needs a price. Throwing JSONException keeps the failure in the
        // same exception type the other required fields use.
        final Price price = getJSONObject(jsonObject, KEY_PRICE, Price.class);
        // Because this check comes first, a product lacking both price and productId fails with
        // the price message, not the one getInt would give for productId.
        if (price == null) {
            throw new JSONException("A product has no price");
        }
        // productId and name use getInt and getString, which throw JSONException when absent.
        // fareType, maxQuantity, the text blocks and the reference strings come through the
        // helpers and are passed on as read. accountRequired reads as false when missing.
        return new Product(
                jsonObject.getInt(KEY_PRODUCT_ID),
                jsonObject.getString(KEY_NAME),
                getString(jsonObject, KEY_FARE_TYPE),
                price,
                getInteger(jsonObject, KEY_MAX_QUANTITY),
                jsonObject.optBoolean(KEY_ACCOUNT_REQUIRED),
                getJSONObject(jsonObject, KEY_HELP_TEXT, TextBlock.class),
                getJSONObject(jsonObject, KEY_PURCHASE_DISCLAIMER, TextBlock.class),
                getString(jsonObject, KEY_JOURNEY_ID),
                getString(jsonObject, KEY_EXTERNAL_PRODUCT_REFERENCE),
                getString(jsonObject, KEY_SUB_BRAND_ID),
                getString(jsonObject, KEY_PRODUCT_STRAPLINE),
                orEmpty(getJSONArray(jsonObject, KEY_TICKET_SYMBOLS, String.class)),
                orEmpty(getJSONArray(jsonObject, KEY_AVAILABLE_VIA_STATION_IDS, Integer.class)),
                orEmpty(getJSONArray(jsonObject, KEY_TRANSPORT_MODES, String.class)),
                getJSONObject(jsonObject, KEY_TRANSACTION_FEE, Price.class),
                orEmpty(getJSONArray(jsonObject, KEY_REQUIRES_FEATURES, String.class)));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Product model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_PRODUCT_ID, model.getProductId());
        putString(jsonObject, KEY_NAME, model.getName());
        putString(jsonObject, KEY_FARE_TYPE, model.getFareType());
        // The price is written through putJSONObject like the other objects, so the
        // required-on-read check has no counterpart when writing.
        putJSONObject(jsonObject, KEY_PRICE, model.getPrice());
        putInteger(jsonObject, KEY_MAX_QUANTITY, model.getMaxQuantity());
        putBoolean(jsonObject, KEY_ACCOUNT_REQUIRED, model.isAccountRequired());
        putJSONObject(jsonObject, KEY_HELP_TEXT, model.getHelpText());
        putJSONObject(jsonObject, KEY_PURCHASE_DISCLAIMER, model.getPurchaseDisclaimer());
        putString(jsonObject, KEY_JOURNEY_ID, model.getJourneyId());
        putString(jsonObject, KEY_EXTERNAL_PRODUCT_REFERENCE, model.getExternalProductReference());
        putString(jsonObject, KEY_SUB_BRAND_ID, model.getSubBrandId());
        putString(jsonObject, KEY_PRODUCT_STRAPLINE, model.getProductStrapline());
        putJSONArray(jsonObject, KEY_TICKET_SYMBOLS, model.getTicketSymbols());
        putJSONArray(jsonObject, KEY_AVAILABLE_VIA_STATION_IDS, model.getAvailableViaStationIds());
        putJSONArray(jsonObject, KEY_TRANSPORT_MODES, model.getTransportModes());
        putJSONObject(jsonObject, KEY_TRANSACTION_FEE, model.getTransactionFee());
        putJSONArray(jsonObject, KEY_REQUIRES_FEATURES, model.getRequiresFeatures());
        return jsonObject;
    }

    /**
     * Returns the given list, or an immutable empty list when it is null. It is used for the four
     * list fields read from JSON, while transactionFee, the other Price field, gets no such check.
     */
    @Nonnull
    private static <T> List<T> orEmpty(@Nullable final List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }
}
