package com.belsavik.talrovo.sdk.platform.events;

/**
 * Something the SDK tells the app about as it happens; subscribers choose events by their class.
 */
public interface Event {
}
