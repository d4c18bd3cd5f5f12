// Stand-in for Google Pay's wallet API (play-services-wallet is not served here). There is no Google
// Pay on this machine: the device is never ready to pay and the payment sheet is always closed
// without paying, unless a test's own call (setPaymentData) hands it a payment.
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PaymentsClient {

    /**
     * Static, so a payment once set stays for every later client until reset to null.
     */
    private static String paymentDataJson;

    PaymentsClient() {
    }

    /** For tests only: the payment the sheet hands back, or null for a sheet that is cancelled. */
    public static void setPaymentData(@Nullable final String json) {
        paymentDataJson = json;
    }

    @Nonnull
    public Task<Boolean> isReadyToPay(@Nonnull final IsReadyToPayRequest request) {
        return Tasks.forResult(false);
    }

    /** A cancelled task stands for a sheet the user closed; AutoResolveHelper reports it as such. */
    @Nonnull
    public Task<PaymentData> loadPaymentData(@Nonnull final PaymentDataRequest request) {
        String json = paymentDataJson;
        return json == null ? Tasks.forCanceled() : Tasks.forResult(PaymentData.fromJson(json));
    }
}
