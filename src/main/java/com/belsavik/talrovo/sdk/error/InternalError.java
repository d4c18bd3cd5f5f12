package com.belsavik.talrovo.sdk.error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A failure the SDK did not expect, such as an exception thrown out of a job; it names the class
 * that met it so the log shows where it came from.
 */
public class InternalError extends Error {

    public static final String DOMAIN_INTERNAL = "internal";
    public static final Integer CODE_UNEXPECTED_ERROR = 900;

    public InternalError(@Nonnull final Class<?> source, @Nullable final String message) {
        // A null message is written as the word null after the class's simple name.
        super(DOMAIN_INTERNAL, CODE_UNEXPECTED_ERROR, source.getSimpleName() + ": " + message);
    }
}
