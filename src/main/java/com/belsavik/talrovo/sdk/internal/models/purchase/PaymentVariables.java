/*
 * Keeps the three values in final fields set once by the constructor, so they can be passed on
 * together as one object. Nothing here checks the non-null marks, so a null argument is stored and
 * later returned by its getter. There is no equals or hashCode, so two instances compare by
 * identity.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import javax.annotation.Nonnull;

/**
 * What PrepareForPaymentJob gathers before a payment: the finalised order, the login status and
 * the app (wallet) id.
 */
public class PaymentVariables {

    @Nonnull
    private final FinalisedOrderInternal finalisedOrderInternal;
    @Nonnull
    private final LoginStatus loginStatus;
    @Nonnull
    private final String appId;

    public PaymentVariables(@Nonnull final FinalisedOrderInternal finalisedOrderInternal,
            @Nonnull final LoginStatus loginStatus,
            @Nonnull final String appId) {
        this.finalisedOrderInternal = finalisedOrderInternal;
        this.loginStatus = loginStatus;
        this.appId = appId;
    }

    @Nonnull
    public FinalisedOrderInternal getFinalisedOrderInternal() {
        return finalisedOrderInternal;
    }

    @Nonnull
    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    @Nonnull
    public String getAppId() {
        return appId;
    }
}
