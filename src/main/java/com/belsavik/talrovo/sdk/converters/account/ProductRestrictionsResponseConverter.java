/*
 * Maps the reply that lists product restrictions to and from broker response body JSON. The
 * restrictions are held as a JSON array under "productRestrictions", and each element is converted
 * as a ProductRestrictionInternal, the class given to both array helpers.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.talrovo.sdk.internal.models.account.ProductRestrictionInternal;
import com.belsavik.talrovo.sdk.internal.models.account.ProductRestrictionsResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductRestrictionsResponseConverter extends BrokerResponseConverter<ProductRestrictionsResponse> {

    static final String KEY_PRODUCT_RESTRICTIONS = "productRestrictions";

    ProductRestrictionsResponseConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, ProductRestrictionsResponse.class);
    }

    @Nonnull
    @Override
    protected ProductRestrictionsResponse convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Whatever getJSONArray returns becomes the model's list. An absent array is not replaced
        // by an empty list here, so callers of the model must handle that case themselves.
        return new ProductRestrictionsResponse(
                getJSONArray(jsonObject, KEY_PRODUCT_RESTRICTIONS, ProductRestrictionInternal.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final ProductRestrictionsResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONArray(jsonObject, KEY_PRODUCT_RESTRICTIONS, model.getProductRestrictions());
        return jsonObject;
    }
}
