package com.belsavik.talrovo.sdk.platform.events;

/**
 * Hands events to whoever subscribed to them.
 */
public interface PlatformEventsNotifier {

    /**
     * Subscribers are picked by the event's class, as Event describes.
     */
    void notify(Event event);
}
