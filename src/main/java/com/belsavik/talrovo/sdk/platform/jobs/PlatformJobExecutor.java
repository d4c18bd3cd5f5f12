package com.belsavik.talrovo.sdk.platform.jobs;

import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.OnJobExecutedListener;

import javax.annotation.Nonnull;

/**
 * Runs jobs off the calling thread.
 */
public interface PlatformJobExecutor {

    /**
     * The listener gets the job's result, or an internal error if the job threw.
     */
    <S> void execute(@Nonnull Job<S> job,
                     @Nonnull CallBackOn callBack,
                     @Nonnull OnJobExecutedListener<S> jobExecutedListener);

    /**
     * Runs the job and drops its result.
     */
    <S> void execute(@Nonnull Job<S> job);
}
