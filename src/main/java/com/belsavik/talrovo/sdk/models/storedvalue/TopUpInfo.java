package com.belsavik.talrovo.sdk.models.storedvalue;

import com.belsavik.talrovo.sdk.models.common.Money;

import javax.annotation.Nonnull;

/**
 * What a top-up of the account's stored value may be: the balance now, the amounts allowed and how
 * it can be paid. The request id names it when the top-up is completed.
 */
public class TopUpInfo {

    @Nonnull
    private final TopUpPaymentOptions paymentOptions;
    @Nonnull
    private final Money currentBalance;
    @Nonnull
    private final Money minimumTopUp;
    @Nonnull
    private final Money maximumTopUp;
    @Nonnull
    private final String topUpRequestId;

    /**
     * Values are kept exactly as given. The limits come from the back end, and this class neither
     * checks nor orders minimum against maximum.
     */
    public TopUpInfo(@Nonnull final TopUpPaymentOptions paymentOptions,
                     @Nonnull final Money currentBalance,
                     @Nonnull final Money minimumTopUp,
                     @Nonnull final Money maximumTopUp,
                     @Nonnull final String topUpRequestId) {
        this.paymentOptions = paymentOptions;
        this.currentBalance = currentBalance;
        this.minimumTopUp = minimumTopUp;
        this.maximumTopUp = maximumTopUp;
        // Pass this id back, unchanged, when completing this top-up.
        this.topUpRequestId = topUpRequestId;
    }

    @Nonnull
    public TopUpPaymentOptions getPaymentOptions() {
        return paymentOptions;
    }

    @Nonnull
    public Money getCurrentBalance() {
        return currentBalance;
    }

    @Nonnull
    public Money getMinimumTopUp() {
        return minimumTopUp;
    }

    @Nonnull
    public Money getMaximumTopUp() {
        return maximumTopUp;
    }

    @Nonnull
    public String getTopUpRequestId() {
        return topUpRequestId;
    }
}
