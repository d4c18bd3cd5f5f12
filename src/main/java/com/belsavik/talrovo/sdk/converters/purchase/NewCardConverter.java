/*
 * Converts a card entered for payment between its model and JSON: four required strings, a nested
 * address and a save flag. Reading and writing share the KEY_ constants, so renaming one changes
 * both directions at once.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.Address;
import com.belsavik.talrovo.sdk.internal.models.purchase.NewCard;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCardConverter extends BaseConverter<NewCard> {

    static final String KEY_CARDHOLDER_NAME = "cardholderName";
    static final String KEY_CARD_NUMBER = "cardNumber";
    static final String KEY_EXPIRY_DATE = "expiryDate";
    static final String KEY_SECURITY_CODE = "securityCode";
    static final String KEY_ADDRESS = "address";
    static final String KEY_SHOULD_SAVE = "shouldSave";

    /**
     * The constructor is package-private, so only code in this package, such as the purchase
     * converter provider, can build this converter.
     */
    NewCardConverter(JsonConverter jsonConverter) {
        super(jsonConverter, NewCard.class);
    }

    @Nonnull
    @Override
    protected NewCard convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The four card strings use org.json getString and throw JSONException when absent. The
        // address goes through the base helper and is passed on as it returns. shouldSave uses
        // optBoolean, so a missing or non-boolean flag reads as false.
        return new NewCard(
                jsonObject.getString(KEY_CARDHOLDER_NAME),
                jsonObject.getString(KEY_CARD_NUMBER),
                jsonObject.getString(KEY_EXPIRY_DATE),
                jsonObject.getString(KEY_SECURITY_CODE),
                getJSONObject(jsonObject, KEY_ADDRESS, Address.class),
                jsonObject.optBoolean(KEY_SHOULD_SAVE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final NewCard model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_CARDHOLDER_NAME, model.getCardholderName());
        putString(jsonObject, KEY_CARD_NUMBER, model.getCardNumber());
        putString(jsonObject, KEY_EXPIRY_DATE, model.getExpiryDate());
        putString(jsonObject, KEY_SECURITY_CODE, model.getSecurityCode());
        putJSONObject(jsonObject, KEY_ADDRESS, model.getAddress());
        putBoolean(jsonObject, KEY_SHOULD_SAVE, model.isShouldSave());
        return jsonObject;
    }
}
