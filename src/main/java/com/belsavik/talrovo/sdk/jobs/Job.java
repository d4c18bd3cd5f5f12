package com.belsavik.talrovo.sdk.jobs;

import javax.annotation.Nonnull;

/**
 * One piece of work. It runs on the thread that calls execute and reports a failure in its
 * result rather than by throwing.
 */
public interface Job<T> {

    /**
     * Callers check hasFailed on the returned result instead of catching exceptions.
     */
    @Nonnull
    JobResult<T> execute();
}
