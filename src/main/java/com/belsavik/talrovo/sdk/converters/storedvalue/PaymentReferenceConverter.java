/*
 * Maps a PaymentReference, one merchant reference string, to and from JSON under
 * "merchantReference". The model sits in the purchase models package, while this converter lives
 * with the stored value converters, where TopUpStoredValueResponseConverter reads arrays of it.
 */
package com.belsavik.talrovo.sdk.converters.storedvalue;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentReference;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentReferenceConverter extends BaseConverter<PaymentReference> {

    static final String KEY_MERCHANT_REFERENCE = "merchantReference";

    PaymentReferenceConverter(JsonConverter jsonConverter) {
        super(jsonConverter, PaymentReference.class);
    }

    @Nonnull
    @Override
    protected PaymentReference convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Read through the BaseConverter helper, not the throwing jsonObject.getString.
        return new PaymentReference(getString(jsonObject, KEY_MERCHANT_REFERENCE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PaymentReference model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_MERCHANT_REFERENCE, model.getMerchantReference());
        return jsonObject;
    }
}
