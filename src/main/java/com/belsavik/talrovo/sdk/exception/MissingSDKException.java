package com.belsavik.talrovo.sdk.exception;

/**
 * Thrown when no SDK instance has been built for the identifier asked for.
 */
public class MissingSDKException extends TalroVoSdkException {

    /**
     * Unchecked; it is thrown at the call that asked for the missing instance.
     */
    public MissingSDKException(String message) {
        super(message);
    }

}
