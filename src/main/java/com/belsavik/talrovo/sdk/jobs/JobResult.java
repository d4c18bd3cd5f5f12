package com.belsavik.talrovo.sdk.jobs;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nullable;

/**
 * The outcome of a job: a failure when an error is present, otherwise a success whose value may be
 * null (as for a Void job).
 */
public class JobResult<T> {

    @Nullable private final T success;
    @Nullable private final Error failure;

    public JobResult(@Nullable final T success, @Nullable final Error failure) {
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
     * Only the error decides. A result holding both a value and an error counts as failed, and a
     * null success still succeeds.
     */
    public boolean hasFailed() {
        return failure != null;
    }
}
