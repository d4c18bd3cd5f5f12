package com.belsavik.talrovo.sdk.platform.time;

/**
 * The current time, from one place so that jobs reading the clock can be given another.
 */
public interface CurrentTimeProvider {

    /**
     * @return milliseconds since the epoch
     */
    long provide();
}
