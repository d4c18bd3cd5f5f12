/*
 * Runs the job synchronously on whichever thread subscribes and emits its result as the Single's
 * success. An exception thrown by execute is routed by RxJava to onError.
 */
package com.belsavik.talrovo.sdk.jobs;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import javax.annotation.Nonnull;

class JobOnSubscribe<S> implements SingleOnSubscribe<JobResult<S>> {

    private final Job<S> job;

    JobOnSubscribe(@Nonnull final Job<S> job) {
        this.job = job;
    }

    @Override
    public void subscribe(final SingleEmitter<JobResult<S>> singleEmitter) throws Exception {
        singleEmitter.onSuccess(job.execute());
    }

}
