package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nullable;

/**
 * The outcome of a platform storage call: a failure when an error is present, otherwise a success
 * whose value may be null (nothing stored, or a Void call).
 */
public class Result<T> {

    @Nullable private final T success;
    @Nullable private final Error failure;

    /**
     * Both null is a success with no value. With an error set, hasFailed is true whatever success
     * holds.
     */
    public Result(@Nullable final T success, @Nullable final Error failure) {
        this.success = success;
        this.failure = failure;
    }

    @Nullable
    public T getSuccess() {
        return success;
    }

    @Nullable
    public Error getFailure() {
        return failure;
    }

    /**
     * Callers decide by this, never by a null success, which is a valid empty result.
     */
    public boolean hasFailed() {
        return failure != null;
    }
}
