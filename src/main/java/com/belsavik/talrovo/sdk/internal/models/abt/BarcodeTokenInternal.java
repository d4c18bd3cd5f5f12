/*
 * Immutable barcode token made of a token id, a numeric issue version, a travel eligibility string
 * and payload data. All four are required, and all four take part in equals and hashCode.
 */
package com.belsavik.talrovo.sdk.internal.models.abt;

import java.util.Objects;

import javax.annotation.Nonnull;

public class BarcodeTokenInternal {
    @Nonnull
    private final String tokenId;
    /**
     * Stored as a primitive, so it always has a value and is compared with == rather than equals.
     */
    private final long issueVersion;
    @Nonnull
    private final String travelEligibility;
    @Nonnull
    private final String payloadData;

    public BarcodeTokenInternal(@Nonnull final String tokenId,
            final long issueVersion,
            @Nonnull final String travelEligibility,
            @Nonnull final String payloadData) {

        this.tokenId = tokenId;
        this.issueVersion = issueVersion;
        this.travelEligibility = travelEligibility;
        this.payloadData = payloadData;
    }

    @Nonnull
    public String getTokenId() {
        return tokenId;
    }

    public long getIssueVersion() {
        return issueVersion;
    }

    @Nonnull
    public String getTravelEligibility() {
        return travelEligibility;
    }

    @Nonnull
    public String getPayloadData() {
        return payloadData;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final BarcodeTokenInternal that = (BarcodeTokenInternal) o;
        // The cheap primitive comparison runs first, so tokens that differ only in version are
        // rejected before any string is compared; the same id with versions 1 and 2 gives two
        // unequal tokens.
        return issueVersion == that.issueVersion &&
                tokenId.equals(that.tokenId) &&
                travelEligibility.equals(that.travelEligibility) &&
                payloadData.equals(that.payloadData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tokenId, issueVersion, travelEligibility, payloadData);
    }
}
