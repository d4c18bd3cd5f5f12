package com.belsavik.talrovo.sdk.jobs;

/**
 * Receives the result of a job run by a {@link com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor}.
 */
public interface OnJobExecutedListener<S> {

    /**
     * Gets the whole result, so check hasFailed before using its value.
     */
    void onJobExecuted(JobResult<S> jobResult);
}
