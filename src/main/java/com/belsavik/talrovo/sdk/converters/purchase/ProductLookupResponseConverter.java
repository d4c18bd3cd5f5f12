/*
 * Reads and writes the body of a product lookup response, a single products array of Product
 * models, through the body hooks of BrokerResponseConverter.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.internal.models.purchase.ProductLookupResponse;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductLookupResponseConverter extends BrokerResponseConverter<ProductLookupResponse> {

    static final String KEY_PRODUCTS = "products";

    ProductLookupResponseConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, ProductLookupResponse.class);
    }

    @Nonnull
    @Override
    protected ProductLookupResponse convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // A null list from the helper becomes an empty list, so a body that yields no products
        // list still gives a ProductLookupResponse with zero products rather than a null field.
        final List<Product> products = getJSONArray(jsonObject, KEY_PRODUCTS, Product.class);
        return new ProductLookupResponse(products == null ? Collections.<Product>emptyList() : products);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final ProductLookupResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONArray(jsonObject, KEY_PRODUCTS, model.getProducts());
        return jsonObject;
    }
}
