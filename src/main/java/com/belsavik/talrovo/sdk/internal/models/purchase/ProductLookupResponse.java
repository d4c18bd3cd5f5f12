package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerResponse;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The broker's answer to a ProductLookupRequest: the products an order can hold. A reply that
 * failed carries none.
 */
public class ProductLookupResponse extends BrokerResponse {

    @Nonnull
    private final List<Product> products;

    /**
     * The product list must not be null. An empty list stands for no products, which is also what
     * a failed reply carries.
     */
    public ProductLookupResponse(@Nonnull final List<Product> products) {
        this.products = ImmutableLists.copyOf(products);
    }

    @Nonnull
    public List<Product> getProducts() {
        return products;
    }
}
