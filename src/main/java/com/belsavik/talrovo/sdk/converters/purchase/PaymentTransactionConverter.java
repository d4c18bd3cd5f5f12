/*
 * Converts the answer to a payment step between its model and JSON. It holds a merchant reference
 * string and two nested challenge objects, one for 3DS version 1 and one for a browser challenge,
 * each read and written by model class through the base helpers.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentTransaction;
import com.belsavik.talrovo.sdk.models.purchase.ThreeDS1Challenge;
import com.belsavik.talrovo.sdk.models.purchase.ThreeDSBrowserChallenge;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTransactionConverter extends BaseConverter<PaymentTransaction> {

    static final String KEY_MERCHANT_REFERENCE = "merchantReference";
    static final String KEY_THREE_DS1_CHALLENGE = "threeDS1Challenge";
    static final String KEY_THREE_DS_BROWSER_CHALLENGE = "threeDSBrowserChallenge";

    PaymentTransactionConverter(JsonConverter jsonConverter) {
        super(jsonConverter, PaymentTransaction.class);
    }

    @Nonnull
    @Override
    protected PaymentTransaction convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Nothing here uses org.json's throwing getters, so this method requires no field.
        // Whichever challenge objects the helpers return, if any, are passed to the model as read.
        return new PaymentTransaction(
                getString(jsonObject, KEY_MERCHANT_REFERENCE),
                getJSONObject(jsonObject, KEY_THREE_DS1_CHALLENGE, ThreeDS1Challenge.class),
                getJSONObject(jsonObject, KEY_THREE_DS_BROWSER_CHALLENGE, ThreeDSBrowserChallenge.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PaymentTransaction model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_MERCHANT_REFERENCE, model.getMerchantReference());
        putJSONObject(jsonObject, KEY_THREE_DS1_CHALLENGE, model.getThreeDS1Challenge());
        putJSONObject(jsonObject, KEY_THREE_DS_BROWSER_CHALLENGE, model.getThreeDSBrowserChallenge());
        return jsonObject;
    }
}
