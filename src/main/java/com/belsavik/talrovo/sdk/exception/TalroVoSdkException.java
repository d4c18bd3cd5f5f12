package com.belsavik.talrovo.sdk.exception;

/**
 * Thrown when the SDK is used or set up wrongly; unchecked, as it marks a fault in the calling
 * code rather than a failure a job reports.
 */
public class TalroVoSdkException extends RuntimeException {

    public TalroVoSdkException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, so the lower failure shows under this one in the stack trace.
     */
    public TalroVoSdkException(String message, Throwable cause) {
        super(message, cause);
    }

}
