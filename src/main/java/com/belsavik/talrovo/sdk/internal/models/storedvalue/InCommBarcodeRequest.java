/*
 * Holds the five values sent when asking for a cash barcode: the brand, request reference and
 * account ids, all required, plus an optional biller id and UPC. The constructor assigns them as
 * given, the getters return them unchanged, and nothing is checked.
 */
package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Asks InComm for a barcode that lets a shop take cash for the account's stored value.
 */
public class InCommBarcodeRequest {

    @Nonnull
    private final String brandId;
    @Nonnull
    private final String requestReference;
    @Nonnull
    private final String accountId;
    @Nullable
    private final String billerId;
    @Nullable
    private final String upc;

    /**
     * brandId, requestReference and accountId are three adjacent Strings, and so are billerId and
     * upc. Swapped arguments compile, so callers must keep this order.
     */
    public InCommBarcodeRequest(@Nonnull final String brandId,
            @Nonnull final String requestReference,
            @Nonnull final String accountId,
            @Nullable final String billerId,
            @Nullable final String upc) {
        this.brandId = brandId;
        this.requestReference = requestReference;
        this.accountId = accountId;
        this.billerId = billerId;
        this.upc = upc;
    }

    @Nonnull
    public String getBrandId() {
        return brandId;
    }

    @Nonnull
    public String getRequestReference() {
        return requestReference;
    }

    @Nonnull
    public String getAccountId() {
        return accountId;
    }

    @Nullable
    public String getBillerId() {
        return billerId;
    }

    @Nullable
    public String getUpc() {
        return upc;
    }
}
