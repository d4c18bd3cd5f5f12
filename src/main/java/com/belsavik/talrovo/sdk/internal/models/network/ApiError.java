package com.belsavik.talrovo.sdk.internal.models.network;

import javax.annotation.Nonnull;

/**
 * The body of an ETA error reply (a 409 conflict), whose code tells which rule refused the
 * request.
 */
public class ApiError {

    /**
     * Never null by contract; this code alone tells which rule refused the request.
     */
    @Nonnull
    private final String errorCode;

    public ApiError(@Nonnull final String errorCode) {
        this.errorCode = errorCode;
    }

    @Nonnull
    public String getErrorCode() {
        return errorCode;
    }
}
