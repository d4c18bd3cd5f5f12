/*
 * Maps a PurchaseRequestV2 to and from a JSON object holding two nested objects, the 3-D Secure
 * request and the products, which the BaseConverter helpers convert by their model classes.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.Auth3DSRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseRequestV2;
import com.belsavik.talrovo.sdk.models.purchase.PaymentProducts;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseRequestV2Converter extends BaseConverter<PurchaseRequestV2> {

    /**
     * JSON key of the nested Auth3DSRequest; reading and writing both use it, so changing it
     * changes the wire format in both directions.
     */
    static final String KEY_AUTH_3DS_REQUEST = "auth3DSRequest";
    static final String KEY_PRODUCTS = "products";

    /**
     * Package-private, so only code in this package can create the converter; the class handed to
     * BaseConverter binds it to PurchaseRequestV2.
     */
    PurchaseRequestV2Converter(JsonConverter jsonConverter) {
        super(jsonConverter, PurchaseRequestV2.class);
    }

    @Nonnull
    @Override
    protected PurchaseRequestV2 convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Arguments are positional: the auth request comes first, then the products, matching the
        // model constructor.
        return new PurchaseRequestV2(
                getJSONObject(jsonObject, KEY_AUTH_3DS_REQUEST, Auth3DSRequest.class),
                getJSONObject(jsonObject, KEY_PRODUCTS, PaymentProducts.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PurchaseRequestV2 model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONObject(jsonObject, KEY_AUTH_3DS_REQUEST, model.getAuth3DSRequest());
        putJSONObject(jsonObject, KEY_PRODUCTS, model.getProducts());
        return jsonObject;
    }
}
