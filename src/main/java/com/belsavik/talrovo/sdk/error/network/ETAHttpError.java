/*
 * Error type for the "network.http.eta" domain. Both constructors fix that domain and hand a
 * numeric code, an optional description and an optional cause to the base Error, so codes 101 and
 * 102 are read against this domain only.
 */
package com.belsavik.talrovo.sdk.error.network;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This error represents an error returned by the ETA service.
 */
public class ETAHttpError extends Error {

    public static final String DOMAIN_ETA = "network.http.eta";

    public static final Integer CODE_FAILED_GETTING_TOKEN                = 101;
    public static final Integer CODE_COULD_NOT_GET_LOCAL_ENVIRONMENT_INFO = 102;


    public ETAHttpError(@Nonnull Integer domainCode,
                        @Nullable Error cause) {
        super(DOMAIN_ETA, domainCode, cause);
    }

    public ETAHttpError(@Nonnull Integer domainCode,
                        @Nonnull String description,
                        @Nullable Error cause) {
        super(DOMAIN_ETA, domainCode, description, cause);
    }
}
