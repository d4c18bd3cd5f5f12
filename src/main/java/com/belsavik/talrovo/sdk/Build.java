package com.belsavik.talrovo.sdk;

/**
 * Switches fixed when the SDK is built.
 */
public final class Build {

    private Build() {
    }

    /**
     * Whether the SDK writes to the device log; a release build turns it off so nothing of the
     * SDK's working shows in the app's log.
     */
    public static final boolean LOGGING_ENABLED = true;
}
