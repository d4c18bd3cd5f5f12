// Stand-in for Google Pay's wallet API (play-services-wallet is not served): see PaymentsClient.
package com.google.android.gms.wallet;

import javax.annotation.Nonnull;

/** The stand-in has no Google Pay to send the request to, so it keeps none of it. */
public final class IsReadyToPayRequest {
    private IsReadyToPayRequest() {
    }

    @Nonnull
    public static IsReadyToPayRequest fromJson(@Nonnull final String json) {
        return new IsReadyToPayRequest();
    }
}
