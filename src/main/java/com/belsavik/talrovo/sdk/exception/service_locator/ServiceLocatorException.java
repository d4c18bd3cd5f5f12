/*
 * Signals service-locator failures as an SDK exception that carries only a message.
 */
package com.belsavik.talrovo.sdk.exception.service_locator;

import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;

public class ServiceLocatorException extends TalroVoSdkException {

    public ServiceLocatorException(String message) {
        super(message);
    }

}
