package com.belsavik.talrovo.sdk.exception;

/**
 * Thrown when a screen is opened without an argument it needs.
 */
public class MissingArgumentException extends TalroVoSdkException {

    /**
     * Unchecked, like every TalroVoSdkException, so callers do not have to declare it.
     */
    public MissingArgumentException(String message) {
        super(message);
    }

}
