/*
 * Gives jobs the device's wall-clock time, which jumps when the user changes the clock.
 */
package com.belsavik.talrovo.sdk.platform.time;

/**
 * The device's clock.
 */
public class AndroidTimeProvider implements CurrentTimeProvider {

    @Override
    public long provide() {
        return System.currentTimeMillis();
    }
}
