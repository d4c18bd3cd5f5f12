/*
 * An event that carries the DeviceAuthenticationError given when it was built, stored in a final
 * field and returned unchanged by its getter. Neither the field nor the parameter has a null
 * annotation.
 */
package com.belsavik.talrovo.sdk.platform.events;

import com.belsavik.talrovo.sdk.error.authentication.DeviceAuthenticationError;

/**
 * The broker has blocked this device.
 */
public class BlockedEvent implements Event {

    private final DeviceAuthenticationError error;

    public BlockedEvent(final DeviceAuthenticationError error) {
        this.error = error;
    }

    public DeviceAuthenticationError getError() {
        return error;
    }
}
