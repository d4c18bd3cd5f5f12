/*
 * Translates between SDK Error objects and throwables in both directions, recursing through causes
 * and underlying errors so that whole chains are converted.
 */
package com.belsavik.talrovo.sdk.helpers;

import com.belsavik.talrovo.sdk.error.ConvertedErrorException;
import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Converts between the SDK Error class and exceptions.
 */
public class ExceptionToErrorConverter {

    @Nonnull
    public Error convertExceptionToError(@Nonnull Throwable e) {
        // This is an exact class comparison: only ConvertedErrorException itself keeps its domain
        // and code, while its subclasses take the generic branch below.
        if (e.getClass() == ConvertedErrorException.class) {
            ConvertedErrorException convertedErrorException = (ConvertedErrorException) e;
            return new Error(convertedErrorException.getDomain(),
                    convertedErrorException.getCode(),
                    e.getLocalizedMessage(),
                    convertNullableExceptionToError(e.getCause()));
        }
        // Any other throwable becomes an Error whose domain is its class name and whose code is
        // -1.
        return new Error(e.getClass().getName(),
                -1,
                e.getLocalizedMessage(),
                convertNullableExceptionToError(e.getCause()));
    }

    @Nonnull
    public ConvertedErrorException convertErrorToException(@Nonnull Error e) {
        // The underlying error chain is converted recursively, so each level becomes a nested
        // ConvertedErrorException.
        return new ConvertedErrorException(e.getDomain(), e.getCode(), e.getDescription(),
                convertNullableErrorToException(e.getUnderlyingError()));
    }

    @Nullable
    public Error convertNullableExceptionToError(@Nullable Throwable e) {
        // A null here ends the recursion at the bottom of a cause chain.
        if (e == null) {
            return  null;
        }
        return convertExceptionToError(e);
    }

    @Nullable
    private ConvertedErrorException convertNullableErrorToException(@Nullable Error e) {
        if (e == null) {
            return null;
        }
        return convertErrorToException(e);
    }

}
