/*
 * Immutable pair of token id and travel eligibility for a barcode token, with equality and hashing
 * based on both values.
 */
package com.belsavik.talrovo.sdk.models.abt;

import java.util.Objects;

import javax.annotation.Nonnull;

public class BarcodeToken {

    @Nonnull
    private final String tokenId;
    @Nonnull
    private final String travelEligibility;

    /**
     * Both arguments must be non-null: they are stored unchecked, and equals calls tokenId.equals
     * and travelEligibility.equals on them, while hashCode via Objects.hash would tolerate nulls.
     */
    public BarcodeToken(@Nonnull String tokenId, @Nonnull String travelEligibility) {
        this.tokenId = tokenId;
        this.travelEligibility = travelEligibility;
    }

    @Nonnull
    public String getTokenId() {
        return tokenId;
    }

    @Nonnull
    public String getTravelEligibility() {
        return travelEligibility;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BarcodeToken that = (BarcodeToken) o;
        return tokenId.equals(that.tokenId) &&
                travelEligibility.equals(that.travelEligibility);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tokenId, travelEligibility);
    }
}
