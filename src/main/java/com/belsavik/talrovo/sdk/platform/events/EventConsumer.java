package com.belsavik.talrovo.sdk.platform.events;

import io.reactivex.functions.Consumer;

/**
 * Passes the events of a subscription to its callback.
 */
class EventConsumer<T extends Event> implements Consumer<T> {

    private final EventCallback<T> eventCallback;

    EventConsumer(final EventCallback<T> eventCallback) {
        this.eventCallback = eventCallback;
    }

    @Override
    public void accept(final T event) {
        // Hands each event straight on; whatever the callback throws goes back to the stream.
        eventCallback.onEvent(event);
    }
}
