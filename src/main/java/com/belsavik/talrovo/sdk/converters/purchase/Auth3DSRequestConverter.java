/*
 * Converts an Auth3DSRequest to and from JSON. Its fields are the amount as a nested Price object,
 * a merchant reference, a list of Payment objects, a callback URL and a nested UserIdentity. The
 * base class object and array helpers read and write the nested values, each given the model class
 * it should become.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.Auth3DSRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class Auth3DSRequestConverter extends BaseConverter<Auth3DSRequest> {

    /**
     * Under "amount" this converter keeps a Price object, not the long number that MoneyConverter
     * stores under a key of the same name.
     */
    static final String KEY_AMOUNT = "amount";
    static final String KEY_MERCHANT_REFERENCE = "merchantReference";
    static final String KEY_PAYMENTS = "payments";
    static final String KEY_CALLBACK_URL = "callbackUrl";
    static final String KEY_USER_IDENTITY = "userIdentity";

    Auth3DSRequestConverter(JsonConverter jsonConverter) {
        super(jsonConverter, Auth3DSRequest.class);
    }

    @Nonnull
    @Override
    protected Auth3DSRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The payments are read into a local first so that a null can be swapped for an empty list
        // before the constructor call.
        final List<Payment> payments = getJSONArray(jsonObject, KEY_PAYMENTS, Payment.class);
        // Constructor order is amount, merchant reference, payments, callback URL, user identity.
        // The two strings are not adjacent, but swapping them would still compile.
        return new Auth3DSRequest(
                getJSONObject(jsonObject, KEY_AMOUNT, Price.class),
                getString(jsonObject, KEY_MERCHANT_REFERENCE),
                payments == null ? Collections.<Payment>emptyList() : payments,
                getString(jsonObject, KEY_CALLBACK_URL),
                getJSONObject(jsonObject, KEY_USER_IDENTITY, UserIdentity.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Auth3DSRequest model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The Price goes out as a nested object through putJSONObject, the counterpart of the
        // getJSONObject read.
        putJSONObject(jsonObject, KEY_AMOUNT, model.getAmount());
        putString(jsonObject, KEY_MERCHANT_REFERENCE, model.getMerchantReference());
        // Puts the payments list as a JSON array under "payments", the key the reader expects.
        putJSONArray(jsonObject, KEY_PAYMENTS, model.getPayments());
        putString(jsonObject, KEY_CALLBACK_URL, model.getCallbackUrl());
        putJSONObject(jsonObject, KEY_USER_IDENTITY, model.getUserIdentity());
        return jsonObject;
    }
}
