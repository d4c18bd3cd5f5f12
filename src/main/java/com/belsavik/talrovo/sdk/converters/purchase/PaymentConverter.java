/*
 * Converts a single payment between its model and JSON: an integer amount plus three nested
 * objects for a new card, a saved card and 3DS options. The nested objects go to the base
 * getJSONObject and putJSONObject helpers with their target model class named explicitly.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.Auth3DSOptions;
import com.belsavik.talrovo.sdk.internal.models.purchase.NewCard;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCard;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payment carries either newCard or savedCard; the other is written as null.
 */
public class PaymentConverter extends BaseConverter<Payment> {

    static final String KEY_AMOUNT = "amount";
    static final String KEY_NEW_CARD = "newCard";
    static final String KEY_SAVED_CARD = "savedCard";
    static final String KEY_AUTH_3DS_OPTIONS = "auth3DSOptions";

    PaymentConverter(JsonConverter jsonConverter) {
        super(jsonConverter, Payment.class);
    }

    @Nonnull
    @Override
    protected Payment convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // amount is read with getInt, so it must be present. A fractional JSON value such as 12.5
        // is truncated by org.json to 12 rather than rejected.
        return new Payment(
                jsonObject.getInt(KEY_AMOUNT),
                getJSONObject(jsonObject, KEY_NEW_CARD, NewCard.class),
                getJSONObject(jsonObject, KEY_SAVED_CARD, SavedCard.class),
                getJSONObject(jsonObject, KEY_AUTH_3DS_OPTIONS, Auth3DSOptions.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Payment model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_AMOUNT, model.getAmount());
        putJSONObject(jsonObject, KEY_NEW_CARD, model.getNewCard());
        putJSONObject(jsonObject, KEY_SAVED_CARD, model.getSavedCard());
        putJSONObject(jsonObject, KEY_AUTH_3DS_OPTIONS, model.getAuth3DSOptions());
        return jsonObject;
    }
}
