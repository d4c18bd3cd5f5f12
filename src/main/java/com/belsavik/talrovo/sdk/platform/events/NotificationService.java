/*
 * Gives callers subscription only, by forwarding to EventBus.subscribe, which is package-private,
 * without exposing notify.
 */
package com.belsavik.talrovo.sdk.platform.events;

public class NotificationService {
    private final EventBus eventBus;

    public NotificationService(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public <T extends Event> Subscription subscribe(Class<T> event, EventCallback<T> callback) {
        return eventBus.subscribe(event, callback);
    }
}
