/*
 * Maps a PurchaseResponseV2 to and from JSON as three strings (outcome, purchase id, error) and an
 * array of PaymentTransaction objects, each element converted by its class through the
 * BaseConverter array helpers. On reading, a null array result is replaced with an empty list, so
 * the model never gets a null transaction list from this converter. Writing emits the same four
 * keys that reading looks up.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentTransaction;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseResponseV2;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error answer may come without transactions; they read as none.
 */
public class PurchaseResponseV2Converter extends BaseConverter<PurchaseResponseV2> {

    static final String KEY_OUTCOME = "outcome";
    static final String KEY_PURCHASE_ID = "purchaseId";
    static final String KEY_ERROR = "error";
    static final String KEY_TRANSACTIONS = "transactions";

    PurchaseResponseV2Converter(JsonConverter jsonConverter) {
        super(jsonConverter, PurchaseResponseV2.class);
    }

    @Nonnull
    @Override
    protected PurchaseResponseV2 convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The array is read ahead of the constructor call so a null result can be swapped inline
        // below; the element class tells the helper how to build each entry.
        final List<PaymentTransaction> transactions =
                getJSONArray(jsonObject, KEY_TRANSACTIONS, PaymentTransaction.class);
        // Arguments are positional: outcome, purchase id and error are three strings in a row, so
        // a swap among them compiles but mislabels the values.
        return new PurchaseResponseV2(
                getString(jsonObject, KEY_OUTCOME),
                getString(jsonObject, KEY_PURCHASE_ID),
                getString(jsonObject, KEY_ERROR),
                transactions == null ? Collections.<PaymentTransaction>emptyList() : transactions);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PurchaseResponseV2 model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_OUTCOME, model.getOutcome());
        putString(jsonObject, KEY_PURCHASE_ID, model.getPurchaseId());
        putString(jsonObject, KEY_ERROR, model.getError());
        putJSONArray(jsonObject, KEY_TRANSACTIONS, model.getTransactions());
        return jsonObject;
    }
}
