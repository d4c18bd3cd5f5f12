package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.models.purchase.ThreeDS1Challenge;
import com.belsavik.talrovo.sdk.models.purchase.ThreeDSBrowserChallenge;

import javax.annotation.Nullable;

/**
 * One payment of a 3-D Secure purchase as F-Orc saw it; at most one of the challenges is set,
 * when the card issuer wants the user to confirm the payment.
 */
public class PaymentTransaction {

    /**
     * May be null, as every field here is; stored as given.
     */
    @Nullable
    private final String merchantReference;
    /**
     * Both challenges are null when the issuer asks for no confirmation. When one is set the other
     * is null, so test each before use.
     */
    @Nullable
    private final ThreeDS1Challenge threeDS1Challenge;
    @Nullable
    private final ThreeDSBrowserChallenge threeDSBrowserChallenge;

    public PaymentTransaction(@Nullable final String merchantReference,
            @Nullable final ThreeDS1Challenge threeDS1Challenge,
            @Nullable final ThreeDSBrowserChallenge threeDSBrowserChallenge) {
        this.merchantReference = merchantReference;
        this.threeDS1Challenge = threeDS1Challenge;
        this.threeDSBrowserChallenge = threeDSBrowserChallenge;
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
