/*
 * Maps a TopUpStoredValueResponse to and from JSON: outcome, purchase id, error and currency code
 * strings, a numeric balance and an array of PaymentReference objects. Every member goes through
 * the BaseConverter helpers, so this converter raises no error of its own for an absent key. The
 * one substitution it makes is an empty list for a null reference array. Balance and currency code
 * travel as separate keys, and writing emits both.
 */
package com.belsavik.talrovo.sdk.converters.storedvalue;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentReference;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueResponse;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error answer may leave out the balance and payment references; they read as null and none.
 */
public class TopUpStoredValueResponseConverter extends BaseConverter<TopUpStoredValueResponse> {

    static final String KEY_OUTCOME = "outcome";
    static final String KEY_PURCHASE_ID = "purchaseId";
    static final String KEY_ERROR = "error";
    static final String KEY_BALANCE = "balance";
    static final String KEY_CURRENCY_CODE = "currencyCode";
    static final String KEY_PAYMENT_REFERENCES = "paymentReferences";

    TopUpStoredValueResponseConverter(JsonConverter jsonConverter) {
        super(jsonConverter, TopUpStoredValueResponse.class);
    }

    @Nonnull
    @Override
    protected TopUpStoredValueResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Read first so a null result can be swapped for an empty list in the constructor call;
        // each element is converted by the PaymentReference class.
        final List<PaymentReference> references =
                getJSONArray(jsonObject, KEY_PAYMENT_REFERENCES, PaymentReference.class);
        // Argument order: outcome, purchase id, error, balance, currency code, references. The
        // first three are strings in a row, so a swap among them compiles but mislabels the
        // values.
        return new TopUpStoredValueResponse(
                getString(jsonObject, KEY_OUTCOME),
                getString(jsonObject, KEY_PURCHASE_ID),
                getString(jsonObject, KEY_ERROR),
                getLong(jsonObject, KEY_BALANCE),
                getString(jsonObject, KEY_CURRENCY_CODE),
                references == null ? Collections.<PaymentReference>emptyList() : references);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TopUpStoredValueResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_OUTCOME, model.getOutcome());
        putString(jsonObject, KEY_PURCHASE_ID, model.getPurchaseId());
        putString(jsonObject, KEY_ERROR, model.getError());
        putLong(jsonObject, KEY_BALANCE, model.getBalance());
        putString(jsonObject, KEY_CURRENCY_CODE, model.getCurrencyCode());
        putJSONArray(jsonObject, KEY_PAYMENT_REFERENCES, model.getPaymentReferences());
        return jsonObject;
    }
}
