/*
 * Maps a StoredValuePurchaseRequest to and from a JSON object of six members: three strings
 * (ledger position, reason, svaId) and three nested objects (Price, PaymentProducts, UserIdentity)
 * that the BaseConverter helpers convert by their classes. Every member is read through those
 * helpers, none through jsonObject.getString, so this converter adds no required-field check of
 * its own. Writing emits the same six keys in the order the constructor takes them.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.StoredValuePurchaseRequest;
import com.belsavik.talrovo.sdk.models.purchase.PaymentProducts;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class StoredValuePurchaseRequestConverter extends BaseConverter<StoredValuePurchaseRequest> {

    static final String KEY_LEDGER_POSITION = "ledgerPosition";
    static final String KEY_PRICE = "price";
    static final String KEY_PRODUCTS = "products";
    static final String KEY_REASON = "reason";
    static final String KEY_SVA_ID = "svaId";
    static final String KEY_USER_IDENTITY = "userIdentity";

    /**
     * Package-private; the class handed to BaseConverter binds this converter to
     * StoredValuePurchaseRequest.
     */
    StoredValuePurchaseRequestConverter(JsonConverter jsonConverter) {
        super(jsonConverter, StoredValuePurchaseRequest.class);
    }

    @Nonnull
    @Override
    protected StoredValuePurchaseRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Arguments are positional and interleave strings with objects: ledger position, price,
        // products, reason, svaId, user identity. Reason and svaId are adjacent strings, so
        // swapping them compiles but mislabels the data.
        return new StoredValuePurchaseRequest(
                getString(jsonObject, KEY_LEDGER_POSITION),
                getJSONObject(jsonObject, KEY_PRICE, Price.class),
                getJSONObject(jsonObject, KEY_PRODUCTS, PaymentProducts.class),
                getString(jsonObject, KEY_REASON),
                getString(jsonObject, KEY_SVA_ID),
                getJSONObject(jsonObject, KEY_USER_IDENTITY, UserIdentity.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final StoredValuePurchaseRequest model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_LEDGER_POSITION, model.getLedgerPosition());
        putJSONObject(jsonObject, KEY_PRICE, model.getPrice());
        putJSONObject(jsonObject, KEY_PRODUCTS, model.getProducts());
        putString(jsonObject, KEY_REASON, model.getReason());
        putString(jsonObject, KEY_SVA_ID, model.getSvaId());
        putJSONObject(jsonObject, KEY_USER_IDENTITY, model.getUserIdentity());
        return jsonObject;
    }
}
