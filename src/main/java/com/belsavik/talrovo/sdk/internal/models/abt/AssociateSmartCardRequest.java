/*
 * Immutable request that carries a required inventory control number and an optional verification
 * code, with equals and hashCode based on both values.
 */
package com.belsavik.talrovo.sdk.internal.models.abt;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AssociateSmartCardRequest {
    @Nonnull
    private final String inventoryControlNumber;
    @Nullable
    private final String verificationCode;

    public AssociateSmartCardRequest(@Nonnull final String inventoryControlNumber,
            @Nullable final String verificationCode) {

        this.inventoryControlNumber = inventoryControlNumber;
        this.verificationCode = verificationCode;
    }

    @Nonnull
    public String getInventoryControlNumber() {
        return inventoryControlNumber;
    }

    @Nullable
    public String getVerificationCode() {
        return verificationCode;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final AssociateSmartCardRequest that = (AssociateSmartCardRequest) o;
        // The required number is compared with a direct call, while Objects.equals lets two
        // requests without a verification code match; a request with a null code never equals one
        // that has any code.
        return inventoryControlNumber.equals(that.inventoryControlNumber) &&
                Objects.equals(verificationCode, that.verificationCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(inventoryControlNumber, verificationCode);
    }
}
