/*
 * Pairs an Auth3DSRequest with the PaymentProducts bought, as two final fields set by the
 * constructor and returned unchanged by the getters. Both may be null, and neither is checked or
 * copied, so the request shares those objects with its caller.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.models.purchase.PaymentProducts;

import javax.annotation.Nullable;

/**
 * A 3-D Secure purchase sent to F-Orc: the authorisation request and the products bought.
 */
public class PurchaseRequestV2 {

    @Nullable
    private final Auth3DSRequest auth3DSRequest;
    @Nullable
    private final PaymentProducts products;

    public PurchaseRequestV2(@Nullable final Auth3DSRequest auth3DSRequest,
            @Nullable final PaymentProducts products) {
        this.auth3DSRequest = auth3DSRequest;
        this.products = products;
    }

    @Nullable
    public Auth3DSRequest getAuth3DSRequest() {
        return auth3DSRequest;
    }

    @Nullable
    public PaymentProducts getProducts() {
        return products;
    }
}
