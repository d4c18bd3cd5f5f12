/*
 * Converts a version-1 purchase request between its model and JSON: a total amount as a nested
 * Price, a description, a list of payments, the products block, a request reference and the user
 * identity. Every field goes through the base helpers, so this method requires no key, and
 * payments is the only field given a default when null.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseRequestV1;
import com.belsavik.talrovo.sdk.models.purchase.PaymentProducts;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseRequestV1Converter extends BaseConverter<PurchaseRequestV1> {

    static final String KEY_AMOUNT = "amount";
    static final String KEY_DESCRIPTION = "description";
    static final String KEY_PAYMENTS = "payments";
    static final String KEY_PRODUCTS = "products";
    static final String KEY_REQUEST_REFERENCE = "requestReference";
    static final String KEY_USER_IDENTITY = "userIdentity";

    PurchaseRequestV1Converter(JsonConverter jsonConverter) {
        super(jsonConverter, PurchaseRequestV1.class);
    }

    @Nonnull
    @Override
    protected PurchaseRequestV1 convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Payments are requested as Payment elements. A null result becomes an empty list, so a
        // request read without payments carries zero payments rather than null.
        final List<Payment> payments = getJSONArray(jsonObject, KEY_PAYMENTS, Payment.class);
        // amount here is a Price object, while each Payment's own amount is a plain int read by
        // PaymentConverter. This method does not reconcile or sum the two.
        return new PurchaseRequestV1(
                getJSONObject(jsonObject, KEY_AMOUNT, Price.class),
                getString(jsonObject, KEY_DESCRIPTION),
                payments == null ? Collections.<Payment>emptyList() : payments,
                getJSONObject(jsonObject, KEY_PRODUCTS, PaymentProducts.class),
                getString(jsonObject, KEY_REQUEST_REFERENCE),
                getJSONObject(jsonObject, KEY_USER_IDENTITY, UserIdentity.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PurchaseRequestV1 model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONObject(jsonObject, KEY_AMOUNT, model.getAmount());
        putString(jsonObject, KEY_DESCRIPTION, model.getDescription());
        putJSONArray(jsonObject, KEY_PAYMENTS, model.getPayments());
        putJSONObject(jsonObject, KEY_PRODUCTS, model.getProducts());
        putString(jsonObject, KEY_REQUEST_REFERENCE, model.getRequestReference());
        putJSONObject(jsonObject, KEY_USER_IDENTITY, model.getUserIdentity());
        return jsonObject;
    }
}
