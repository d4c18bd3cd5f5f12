/*
 * Carries the wallet status that resulted from a synchronisation with the broker, for subscribers
 * of this event class to read.
 */
package com.belsavik.talrovo.sdk.platform.events;

import com.belsavik.talrovo.sdk.models.wallet.WalletStatus;

/**
 * The wallet has been synchronised with the broker.
 */
public class WalletSyncEvent implements Event {

    private final WalletStatus walletStatus;

    public WalletSyncEvent(final WalletStatus walletStatus) {
        this.walletStatus = walletStatus;
    }

    public WalletStatus getWalletStatus() {
        return walletStatus;
    }
}
