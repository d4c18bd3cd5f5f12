package com.belsavik.talrovo.sdk.jobs;

import com.belsavik.talrovo.sdk.error.InternalError;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import javax.annotation.Nonnull;

/**
 * {@link SingleObserver} implementation that delivers job results to an {@link OnJobExecutedListener}
 * and keeps its subscription registered while the job is running.
 */
class JobObserver<S> implements SingleObserver<JobResult<S>> {

    private final OnJobExecutedListener<S> jobExecutedListener;
    private final JobObserversRegistry jobObserversRegistry;

    JobObserver(@Nonnull final OnJobExecutedListener<S> jobExecutedListener,
                @Nonnull final JobObserversRegistry jobObserversRegistry) {
        this.jobExecutedListener = jobExecutedListener;
        this.jobObserversRegistry = jobObserversRegistry;
    }

    @Override
    public void onSubscribe(final Disposable disposable) {
        // Registered on subscribe so that removeJobExecutedListener can dispose the job while it
        // is still running.
        jobObserversRegistry.register(this, disposable);
    }

    @Override
    public void onSuccess(final JobResult<S> jobResult) {
        // Unregistered before notifying, so a listener that unregisters itself inside its callback
        // finds nothing left to dispose.
        jobObserversRegistry.unregister(this);
        jobExecutedListener.onJobExecuted(jobResult);
    }

    /**
     * Any {@link Throwable} raised while executing the job is delivered to the jobExecutedListener
     * as a failed result wrapping an {@link InternalError} with the throwable's message.
     */
    @Override
    public void onError(final Throwable throwable) {
        jobObserversRegistry.unregister(this);
        // Only the message is kept, so the stack trace and exception type are lost, and the
        // message may be null.
        final InternalError internalError = new InternalError(getClass(), throwable.getMessage());
        final JobResult<S> result = new JobResult<>(null, internalError);
        jobExecutedListener.onJobExecuted(result);
    }

    OnJobExecutedListener<S> getJobExecutedListener() {
        return jobExecutedListener;
    }
}
