/*
 * Checks a top-up amount against its minimum, its maximum and the int range, returning a
 * PurchaseError for the first bound broken or null when the amount is acceptable.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class ValidateTopUpAmountJob {

    @Nullable
    com.belsavik.talrovo.sdk.error.Error validateAmount(
            final long amount,
            final long minimumTopUpAmount,
            final long maximumTopUpAmount) {

        // Both bounds are inclusive and are checked in order: with min 500 and max 10000, 200
        // fails as below minimum, and both 500 and 10000 pass. The int check comes last, so with
        // max 5,000,000,000 an amount of 3,000,000,000 passes the max test but fails against
        // 2,147,483,647.
        if (amount < minimumTopUpAmount) {
            return notifyError(PurchaseError.CODE_AMOUNT_BELOW_MIN);

        } else if (amount > maximumTopUpAmount) {
            return notifyError(PurchaseError.CODE_AMOUNT_ABOVE_MAX);

        } else if (amount > Integer.MAX_VALUE) {
            return notifyError(PurchaseError.CODE_AMOUNT_ABOVE_INTEGER_MAX);
        }

        return null;
    }

    @Nonnull
    private com.belsavik.talrovo.sdk.error.Error notifyError(@Nonnull final Integer errorCode) {
        // Each code gets the same fixed message pointing to the SDK error-handling page.
        return new PurchaseError(
                errorCode,
                "See the 'Handling Errors from the SDK' page"
                        + " (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398)"
                        + " for information about this error.");
    }
}
