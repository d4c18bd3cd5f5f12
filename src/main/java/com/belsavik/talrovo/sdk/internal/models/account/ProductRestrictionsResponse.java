/*
 * Holds the product restriction list as given; it is neither copied nor wrapped. Callers must
 * check for null before iterating, since an error reply leaves it null.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerResponse;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The brand's product restrictions; an error reply has none.
 */
public class ProductRestrictionsResponse extends BrokerResponse {

    @Nullable
    private final List<ProductRestrictionInternal> productRestrictions;

    public ProductRestrictionsResponse(@Nullable final List<ProductRestrictionInternal> productRestrictions) {
        this.productRestrictions = productRestrictions;
    }

    @Nullable
    public List<ProductRestrictionInternal> getProductRestrictions() {
        return productRestrictions;
    }
}
