// Stand-in for Google Pay's wallet API (play-services-wallet is not served): see PaymentsClient.
package com.google.android.gms.wallet;

import android.content.Intent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** What the payment sheet answers, as JSON; it travels back to the activity in the result intent. */
public final class PaymentData {
    static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    private PaymentData(final String json) {
        this.json = json;
    }

    @Nonnull
    public static PaymentData fromJson(@Nonnull final String json) {
        return new PaymentData(json);
    }

    @Nullable
    public static PaymentData getFromIntent(@Nullable final Intent data) {
        String json = data == null ? null : data.getStringExtra(EXTRA_PAYMENT_DATA);
        return json == null ? null : new PaymentData(json);
    }

    public String toJson() {
        return json;
    }
}
