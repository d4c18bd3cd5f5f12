/*
 * Holds a barcode payload and its expiry Date, both set once by the constructor.
 */
package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import com.belsavik.talrovo.sdk.helpers.CopyUtils;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * InComm's barcode payload and when it stops being accepted.
 */
public class InCommBarcodeResponse {

    @Nonnull
    private final String payload;
    @Nonnull
    private final Date expirationDate;

    public InCommBarcodeResponse(@Nonnull final String payload, @Nonnull final Date expirationDate) {
        this.payload = payload;
        // Date is mutable, so the value goes through CopyUtils.copyOf here and again in
        // getExpirationDate instead of being stored or returned as is; keep both calls.
        this.expirationDate = CopyUtils.copyOf(expirationDate);
    }

    @Nonnull
    public String getPayload() {
        return payload;
    }

    @Nonnull
    public Date getExpirationDate() {
        return CopyUtils.copyOf(expirationDate);
    }
}
