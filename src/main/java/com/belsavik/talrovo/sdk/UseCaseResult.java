package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.jobs.JobResult;

/**
 * This is the return type for all USE CASES executed by one of the Facades.
 * If hasFailed() returns true, do not access getResponse().
 */
public class UseCaseResult<R> {

    private final R response;
    private final com.belsavik.talrovo.sdk.error.Error error;

    /**
     * Exactly what the job reported is stored. Neither value is checked or replaced.
     */
    private UseCaseResult(R response, com.belsavik.talrovo.sdk.error.Error error) {
        this.response = response;
        this.error = error;
    }

    UseCaseResult(JobResult<R> jobResult) {
        this(jobResult.getSuccess(), jobResult.getFailure());
    }

    public R getResponse() {
        return response;
    }

    public com.belsavik.talrovo.sdk.error.Error getError() {
        return error;
    }

    /**
     * Failure depends only on whether an error is present, so a null response alone, as with Void
     * results, still counts as success.
     */
    public boolean hasFailed() {
        return error != null;
    }
}
