package com.belsavik.talrovo.sdk.jobs.network.broker;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerError;

import javax.annotation.Nonnull;

/**
 * Turns an error of a broker reply's error list into the SDK's Error: the service that raised it
 * becomes the domain (e.g. "UserServiceError"), so callers match it with the service's constants.
 */
public class BrokerErrorMapper {

    @Nonnull
    public Error mapError(@Nonnull final BrokerError brokerError) {
        // Domain, code and description are copied as they are. No cause is attached.
        return new Error(brokerError.getDomain(), brokerError.getCode(), brokerError.getDescription());
    }
}
