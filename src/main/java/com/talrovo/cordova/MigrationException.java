package com.talrovo.cordova;

/**
 * The old SDK's data could not be taken into the new SDK.
 */
public class MigrationException extends Exception {

    /**
     * Carries only a message; no cause is kept.
     */
    public MigrationException(String message) {
        super(message);
    }
}
