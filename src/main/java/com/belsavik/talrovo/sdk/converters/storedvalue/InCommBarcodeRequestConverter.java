/*
 * Maps an InCommBarcodeRequest to and from JSON as five strings. Brand id, request reference and
 * account id are read with jsonObject.getString, which throws JSONException on a missing key, so a
 * payload without any of them fails to parse. Biller id and upc go through the BaseConverter
 * helper instead, and writing sends all five through putString alike.
 */
package com.belsavik.talrovo.sdk.converters.storedvalue;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.InCommBarcodeRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class InCommBarcodeRequestConverter extends BaseConverter<InCommBarcodeRequest> {

    static final String KEY_BRAND_ID = "brandId";
    static final String KEY_REQUEST_REFERENCE = "requestReference";
    static final String KEY_ACCOUNT_ID = "accountId";
    static final String KEY_BILLER_ID = "billerId";
    static final String KEY_UPC = "upc";

    InCommBarcodeRequestConverter(JsonConverter jsonConverter) {
        super(jsonConverter, InCommBarcodeRequest.class);
    }

    @Nonnull
    @Override
    protected InCommBarcodeRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The split between direct getString calls and helper calls marks which fields a read
        // demands; moving a field from one kind of call to the other changes whether its absence
        // fails the read.
        return new InCommBarcodeRequest(
                jsonObject.getString(KEY_BRAND_ID),
                jsonObject.getString(KEY_REQUEST_REFERENCE),
                jsonObject.getString(KEY_ACCOUNT_ID),
                getString(jsonObject, KEY_BILLER_ID),
                getString(jsonObject, KEY_UPC));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final InCommBarcodeRequest model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_BRAND_ID, model.getBrandId());
        putString(jsonObject, KEY_REQUEST_REFERENCE, model.getRequestReference());
        putString(jsonObject, KEY_ACCOUNT_ID, model.getAccountId());
        putString(jsonObject, KEY_BILLER_ID, model.getBillerId());
        putString(jsonObject, KEY_UPC, model.getUpc());
        return jsonObject;
    }
}
