package com.belsavik.talrovo.sdk.platform.events;

/**
 * Receives the events of one type, on the main thread.
 */
public interface EventCallback<T extends Event> {

    /**
     * Gets each event of type T that its subscription delivers.
     */
    void onEvent(T event);
}
