/*
 * Converts a payment provider, which carries only a name, between its model and JSON under the key
 * name.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentProvider;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentProviderConverter extends BaseConverter<PaymentProvider> {

    static final String KEY_NAME = "name";

    PaymentProviderConverter(JsonConverter jsonConverter) {
        super(jsonConverter, PaymentProvider.class);
    }

    @Nonnull
    @Override
    protected PaymentProvider convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The name is read through the base getString helper, not org.json's throwing getString,
        // so this converter itself does not require the key to be present.
        return new PaymentProvider(getString(jsonObject, KEY_NAME));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PaymentProvider model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_NAME, model.getName());
        return jsonObject;
    }
}
