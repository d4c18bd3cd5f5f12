package com.belsavik.talrovo.sdk.jobs.config;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The purchase flows the brand's configuration lists: the SDK's own card payment ("sdk"), a
 * payment page the app opens ("external-mpg"), and orders paid for outside the app
 * ("external-provisioning").
 */
public class PurchaseModes {

    @Nonnull private final List<String> purchaseModes;

    /**
     * The list is kept as given, not copied. Matching is exact and case-sensitive, and an empty
     * list makes every mode unavailable.
     */
    public PurchaseModes(@Nonnull final List<String> purchaseModes) {
        this.purchaseModes = purchaseModes;
    }

    public boolean isSDKPurchaseModeAvailable() {
        return purchaseModes.contains("sdk");
    }

    public boolean isExternalMPGPurchaseModeAvailable() {
        return purchaseModes.contains("external-mpg");
    }

    public boolean isExternalProvisioningPurchaseModeAvailable() {
        return purchaseModes.contains("external-provisioning");
    }
}
