package com.belsavik.talrovo.sdk.platform.events;

import io.reactivex.disposables.Disposable;

/**
 * A subscriber's hold on its events; after cancel it gets no more.
 */
public class Subscription {

    private final Disposable disposable;

    Subscription(final Disposable disposable) {
        this.disposable = disposable;
    }

    /**
     * Disposing more than once is harmless, so cancel may be called again.
     */
    public void cancel() {
        disposable.dispose();
    }
}
