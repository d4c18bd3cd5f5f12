/*
 * Converts a saved payment Card to and from JSON with five string keys: card type, expiry date,
 * label, last four digits and saved token.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.purchase.Card;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field but the label is required.
 */
public class CardConverter extends BaseConverter<Card> {

    static final String KEY_CARD_TYPE = "cardType";
    static final String KEY_EXPIRY_DATE = "expiryDate";
    static final String KEY_LABEL = "label";
    static final String KEY_LAST_FOUR = "lastFour";
    static final String KEY_SAVED_TOKEN = "savedToken";

    CardConverter(JsonConverter jsonConverter) {
        super(jsonConverter, Card.class);
    }

    @Nonnull
    @Override
    protected Card convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Four fields use JSONObject.getString, which throws JSONException when the key is
        // missing; only the label goes through the base getString helper. The arguments follow the
        // Card constructor order: type, expiry, label, last four, token. All five are strings, so
        // a swap would still compile.
        return new Card(
                jsonObject.getString(KEY_CARD_TYPE),
                jsonObject.getString(KEY_EXPIRY_DATE),
                getString(jsonObject, KEY_LABEL),
                jsonObject.getString(KEY_LAST_FOUR),
                jsonObject.getString(KEY_SAVED_TOKEN));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Card model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_CARD_TYPE, model.getCardType());
        putString(jsonObject, KEY_EXPIRY_DATE, model.getExpiryDate());
        // The label is written with the same putString as the required fields; only the read side
        // treats it differently.
        putString(jsonObject, KEY_LABEL, model.getLabel());
        putString(jsonObject, KEY_LAST_FOUR, model.getLastFour());
        putString(jsonObject, KEY_SAVED_TOKEN, model.getSavedToken());
        return jsonObject;
    }
}
