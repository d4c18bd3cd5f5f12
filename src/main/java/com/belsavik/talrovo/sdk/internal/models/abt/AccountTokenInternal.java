/*
 * Immutable value holder for one account token: the constructor stores four strings and a flag,
 * and the getters return them unchanged. equals and hashCode cover all five fields, so tokens
 * built from the same values match in sets and maps. Only the inventory control number may be
 * null.
 */
package com.belsavik.talrovo.sdk.internal.models.abt;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AccountTokenInternal {
    @Nonnull
    private final String tokenId;
    @Nonnull
    private final String travelEligibility;
    @Nonnull
    private final String mediaType;
    @Nullable
    private final String inventoryControlNumber;
    private final boolean linkedToStoredValue;

    public AccountTokenInternal(@Nonnull final String tokenId,
            @Nonnull final String travelEligibility,
            @Nonnull final String mediaType,
            @Nullable final String inventoryControlNumber,
            final boolean linkedToStoredValue) {

        // Nothing is checked here, so callers must pass non-null values for the three annotated
        // strings; equals calls .equals on them directly.
        this.tokenId = tokenId;
        this.travelEligibility = travelEligibility;
        this.mediaType = mediaType;
        this.inventoryControlNumber = inventoryControlNumber;
        this.linkedToStoredValue = linkedToStoredValue;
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

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Because this uses getClass rather than instanceof, a subclass instance never equals a
        // plain AccountTokenInternal, even with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final AccountTokenInternal that = (AccountTokenInternal) o;
        // Objects.equals is used only for the nullable inventory control number, so two tokens
        // that both lack one compare equal.
        return linkedToStoredValue == that.linkedToStoredValue &&
                tokenId.equals(that.tokenId) &&
                travelEligibility.equals(that.travelEligibility) &&
                mediaType.equals(that.mediaType) &&
                Objects.equals(inventoryControlNumber, that.inventoryControlNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tokenId, travelEligibility, mediaType, inventoryControlNumber, linkedToStoredValue);
    }
}
