/*
 * Maps a TopUpStoredValueRequest to and from JSON: a Money amount, an array of Payment objects,
 * four strings and a nested UserIdentity. Reason, request reference and account id are read with
 * the throwing jsonObject.getString, so a JSON object missing any of them fails to parse. Amount,
 * ledger position and user identity go through the BaseConverter helpers instead. A null payments
 * array is replaced with an empty list, so the payment list handed to the model is never null.
 */
package com.belsavik.talrovo.sdk.converters.storedvalue;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueRequest;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class TopUpStoredValueRequestConverter extends BaseConverter<TopUpStoredValueRequest> {

    static final String KEY_AMOUNT = "amount";
    static final String KEY_PAYMENTS = "payments";
    static final String KEY_REASON = "reason";
    static final String KEY_REQUEST_REFERENCE = "requestReference";
    static final String KEY_LEDGER_POSITION = "ledgerPosition";
    static final String KEY_ACCOUNT_ID = "accountId";
    static final String KEY_USER_IDENTITY = "userIdentity";

    TopUpStoredValueRequestConverter(JsonConverter jsonConverter) {
        super(jsonConverter, TopUpStoredValueRequest.class);
    }

    @Nonnull
    @Override
    protected TopUpStoredValueRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Read ahead of the constructor call so a null result can be replaced with an empty list
        // inline.
        final List<Payment> payments = getJSONArray(jsonObject, KEY_PAYMENTS, Payment.class);
        // Seven positional arguments: amount, payments, reason, request reference, ledger
        // position, account id, user identity. Four of them are strings, and reason and request
        // reference sit side by side, so reordering them compiles but swaps their values.
        return new TopUpStoredValueRequest(
                getJSONObject(jsonObject, KEY_AMOUNT, Money.class),
                payments == null ? Collections.<Payment>emptyList() : payments,
                jsonObject.getString(KEY_REASON),
                jsonObject.getString(KEY_REQUEST_REFERENCE),
                getString(jsonObject, KEY_LEDGER_POSITION),
                jsonObject.getString(KEY_ACCOUNT_ID),
                getJSONObject(jsonObject, KEY_USER_IDENTITY, UserIdentity.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TopUpStoredValueRequest model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONObject(jsonObject, KEY_AMOUNT, model.getAmount());
        putJSONArray(jsonObject, KEY_PAYMENTS, model.getPayments());
        putString(jsonObject, KEY_REASON, model.getReason());
        putString(jsonObject, KEY_REQUEST_REFERENCE, model.getRequestReference());
        putString(jsonObject, KEY_LEDGER_POSITION, model.getLedgerPosition());
        putString(jsonObject, KEY_ACCOUNT_ID, model.getAccountId());
        putJSONObject(jsonObject, KEY_USER_IDENTITY, model.getUserIdentity());
        return jsonObject;
    }
}
