/*
 * Lets threads wait for one job result. onJobExecuted stores the result and opens a one-count
 * latch, and awaitResult blocks until then and returns that result to every waiter.
 */
package com.belsavik.talrovo.sdk.jobs;

import com.belsavik.talrovo.sdk.error.InternalError;

import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;

/**
 * Holds the result of one run of a job for every thread waiting on it.
 */
public class OnSingleJobExecutedListener<T> implements OnJobExecutedListener<T> {

    private final CountDownLatch executed = new CountDownLatch(1);
    private volatile JobResult<T> jobResult;

    private OnSingleJobExecutedListener() {
    }

    @Override
    public void onJobExecuted(final JobResult<T> jobResult) {
        // Stored before countDown, so a thread released by the latch always sees it.
        this.jobResult = jobResult;
        executed.countDown();
    }

    /**
     * Blocks until the job has run.
     */
    @Nonnull
    JobResult<T> awaitResult() {
        try {
            executed.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the catch cleared, then reports a failure instead
            // of the job's result.
            Thread.currentThread().interrupt();
            return new JobResult<>(null, new InternalError(getClass(), "Interrupted while waiting for a job"));
        }
        return jobResult;
    }

    public static class Factory {

        @Nonnull
        <T> OnSingleJobExecutedListener<T> create() {
            return new OnSingleJobExecutedListener<>();
        }
    }
}
