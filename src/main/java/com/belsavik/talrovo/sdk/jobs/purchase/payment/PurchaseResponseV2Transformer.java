package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentTransaction;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseResponseV2;
import com.belsavik.talrovo.sdk.models.purchase.PaymentResponse;

import javax.annotation.Nonnull;

/**
 * F-Orc's answer to a 3-D Secure purchase as the app gets it: the outcome and, from the payment's
 * transaction, its merchant reference and the challenge the user has to complete, if any.
 */
public class PurchaseResponseV2Transformer {

    /**
     * The merchant reference comes from the whole response, and the two challenges come from its
     * first transaction. Both challenges are null when there is no transaction.
     */
    @Nonnull
    PaymentResponse transform(@Nonnull final PurchaseResponseV2 response) {
        // A 3-D Secure purchase is one payment, so it has at most one transaction.
        final PaymentTransaction transaction =
                response.getTransactions().isEmpty() ? null : response.getTransactions().get(0);
        return new PaymentResponse(
                StringUtils.getNonNullString(response.getOutcome()),
                response.getPurchaseId(),
                PurchaseUtils.getMerchantReference(response),
                transaction == null ? null : transaction.getThreeDS1Challenge(),
                transaction == null ? null : transaction.getThreeDSBrowserChallenge());
    }
}
