// Stand-in for Google Pay's wallet API (play-services-wallet is not served): see PaymentsClient.
package com.google.android.gms.wallet;

import android.content.Context;

import javax.annotation.Nonnull;

public final class Wallet {

    private Wallet() {
    }

    @Nonnull
    public static PaymentsClient getPaymentsClient(@Nonnull final Context context, @Nonnull final WalletOptions options) {
        return new PaymentsClient();
    }

    /** One stand-in serves both environments, so the options keep nothing. */
    public static final class WalletOptions {
        private WalletOptions() {
        }

        public static final class Builder {
            public Builder setEnvironment(final int environment) {
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions();
            }
        }
    }
}
