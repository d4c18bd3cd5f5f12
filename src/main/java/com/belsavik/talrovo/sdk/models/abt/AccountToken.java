/*
 * Immutable value holding one account-based token: its id, travel eligibility, media type, an
 * optional inventory control number and two flags. All six fields are set once in the constructor
 * and read through getters. Because equals and hashCode cover the same six fields, instances can
 * serve as keys in hash-based collections.
 */
package com.belsavik.talrovo.sdk.models.abt;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AccountToken {

    @Nonnull
    private final String tokenId;
    @Nonnull
    private final String travelEligibility;
    @Nonnull
    private final String mediaType;
    @Nullable
    private final String inventoryControlNumber;
    private final boolean linkedToStoredValue;
    private final boolean primaryTapAndRideToken;

    /**
     * Stores the arguments as given without checking them. tokenId, travelEligibility and
     * mediaType must not be null, because equals calls equals on them directly.
     */
    public AccountToken(@Nonnull String tokenId, @Nonnull String travelEligibility, @Nonnull String mediaType, @Nullable String inventoryControlNumber,
                        boolean linkedToStoredValue, boolean primaryTapAndRideToken) {
        this.tokenId = tokenId;
        this.travelEligibility = travelEligibility;
        this.mediaType = mediaType;
        this.inventoryControlNumber = inventoryControlNumber;
        this.linkedToStoredValue = linkedToStoredValue;
        this.primaryTapAndRideToken = primaryTapAndRideToken;
    }

    @Nonnull
    public String getTokenId() {
        return tokenId;
    }

    @Nonnull
    public String getTravelEligibility() {
        return travelEligibility;
    }

    @Nonnull
    public String getMediaType() {
        return mediaType;
    }

    @Nullable
    public String getInventoryControlNumber() {
        return inventoryControlNumber;
    }

    public boolean isLinkedToStoredValue() {
        return linkedToStoredValue;
    }

    public boolean isPrimaryTapAndRideToken() {
        return primaryTapAndRideToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AccountToken that = (AccountToken) o;
        // The cheap boolean comparisons run first, so mismatched flags short-circuit before any
        // string work. Only inventoryControlNumber goes through Objects.equals, which treats two
        // nulls as equal, since it is the one field allowed to be null.
        return linkedToStoredValue == that.linkedToStoredValue &&
                primaryTapAndRideToken == that.primaryTapAndRideToken &&
                tokenId.equals(that.tokenId) &&
                travelEligibility.equals(that.travelEligibility) &&
                mediaType.equals(that.mediaType) &&
                Objects.equals(inventoryControlNumber, that.inventoryControlNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tokenId, travelEligibility, mediaType, inventoryControlNumber, linkedToStoredValue, primaryTapAndRideToken);
    }
}
