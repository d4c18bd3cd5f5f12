package com.belsavik.talrovo.sdk.models.storedvalue;

import com.belsavik.talrovo.sdk.helpers.CopyUtils;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * A barcode a shop scans to take cash for the account's stored value, valid until its expiration
 * date.
 */
public class InCommBarcode {

    @Nonnull
    private final String payload;
    @Nonnull
    private final Date expirationDate;

    public InCommBarcode(@Nonnull final String payload, @Nonnull final Date expirationDate) {
        this.payload = payload;
        // Date is mutable, so it goes through CopyUtils.copyOf both here and in the getter rather
        // than being stored or returned as given.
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
