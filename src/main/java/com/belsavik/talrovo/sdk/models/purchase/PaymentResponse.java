/*
 * Reports a purchase attempt's result string, with an optional purchase id and merchant reference,
 * and up to two challenge objects: one for 3-D Secure 1 and one for the 3-D Secure 2 browser flow.
 * Only the result is marked non-null. A caller checks which challenge, if any, is set before
 * treating the payment as done.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The outcome of a 3-D Secure purchase; when a challenge is set, the user has to complete it
 * before the payment goes through.
 */
public class PaymentResponse {

    @Nonnull
    private final String result;
    @Nullable
    private final String purchaseId;
    @Nullable
    private final String merchantReference;
    /**
     * The two challenge fields are independent of each other, and the constructor does not check
     * how many of them are set.
     */
    @Nullable
    private final ThreeDS1Challenge threeDS1Challenge;
    @Nullable
    private final ThreeDSBrowserChallenge threeDSBrowserChallenge;

    public PaymentResponse(@Nonnull final String result,
                           @Nullable final String purchaseId,
                           @Nullable final String merchantReference,
                           @Nullable final ThreeDS1Challenge threeDS1Challenge,
                           @Nullable final ThreeDSBrowserChallenge threeDSBrowserChallenge) {
        this.result = result;
        this.purchaseId = purchaseId;
        this.merchantReference = merchantReference;
        this.threeDS1Challenge = threeDS1Challenge;
        this.threeDSBrowserChallenge = threeDSBrowserChallenge;
    }

    @Nonnull
    public String getResult() {
        return result;
    }

    @Nullable
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nullable
    public String getMerchantReference() {
        return merchantReference;
    }

    @Nullable
    public ThreeDS1Challenge getThreeDS1Challenge() {
        return threeDS1Challenge;
    }

    @Nullable
    public ThreeDSBrowserChallenge getThreeDSBrowserChallenge() {
        return threeDSBrowserChallenge;
    }
}
