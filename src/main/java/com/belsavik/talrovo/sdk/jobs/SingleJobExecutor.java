package com.belsavik.talrovo.sdk.jobs;

import com.belsavik.talrovo.sdk.platform.jobs.CallBackOn;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;

import javax.annotation.Nonnull;

/**
 * Runs its job at most once at a time: a caller arriving while the job runs waits for that run
 * and gets its result instead of starting another (one device authentication, one brand data
 * download, however many jobs need it at once).
 */
public abstract class SingleJobExecutor<T> implements Job<T> {

    @Nonnull private final PlatformJobExecutor platformJobExecutor;
    @Nonnull private final OnSingleJobExecutedListener.Factory singleJobExecutedListenerFactory;
    @Nonnull private final Job<T> job;

    /**
     * Non-null only while a run is in progress. It is read and written only under this object's
     * lock.
     */
    private OnSingleJobExecutedListener<T> runningJobListener;

    protected SingleJobExecutor(
            @Nonnull final PlatformJobExecutor platformJobExecutor,
            @Nonnull final OnSingleJobExecutedListener.Factory singleJobExecutedListenerFactory,
            @Nonnull final Job<T> job) {
        this.platformJobExecutor = platformJobExecutor;
        this.singleJobExecutedListenerFactory = singleJobExecutedListenerFactory;
        this.job = job;
    }

    /**
     * Blocks until the run it joined or started has finished.
     */
    @Nonnull
    @Override
    public JobResult<T> execute() {
        OnSingleJobExecutedListener<T> listener;
        synchronized (this) {
            listener = runningJobListener;
            if (listener == null) {
                final OnSingleJobExecutedListener<T> newListener = singleJobExecutedListenerFactory.create();
                runningJobListener = newListener;
                listener = newListener;
                // Started inside the lock, so two callers can never both see no run and each start
                // one.
                platformJobExecutor.execute(job, CallBackOn.BACKGROUND_THREAD, jobResult -> {
                    // Cleared before the waiters are released, so a caller that comes after this
                    // result starts a new run.
                    synchronized (SingleJobExecutor.this) {
                        runningJobListener = null;
                    }
                    newListener.onJobExecuted(jobResult);
                });
            }
        }
        // Awaited outside the lock. The completion callback needs the same lock to clear
        // runningJobListener, so waiting inside it would block that callback and every caller
        // behind it.
        return listener.awaitResult();
    }
}
