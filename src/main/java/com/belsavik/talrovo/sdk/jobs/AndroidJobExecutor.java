package com.belsavik.talrovo.sdk.jobs;

import com.belsavik.talrovo.sdk.platform.jobs.CallBackOn;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.annotation.Nonnull;

/**
 * Runs jobs on the RxJava io scheduler and keeps every listener-backed subscription in one
 * registry, so a listener can be unregistered and its pending jobs disposed.
 */
public class AndroidJobExecutor implements PlatformJobExecutor {

    private final JobObserversRegistry jobObserversRegistry = new JobObserversRegistry();

    /**
     * Unregisters all {@link OnJobExecutedListener}s associated with passed param.
     * Careful! Passed {@link OnJobExecutedListener#equals(Object)} will be called to determine equality.
     * @param jobExecutedListener a {@link OnJobExecutedListener} to unregister.
     */
    public void unregisterListener(final OnJobExecutedListener<?> jobExecutedListener) {
        jobObserversRegistry.removeJobExecutedListener(jobExecutedListener);
    }

    @Override
    public <S> void execute(@Nonnull final Job<S> job,
                            @Nonnull final CallBackOn callBack,
                            @Nonnull final OnJobExecutedListener<S> jobExecutedListener) {
        // Nothing runs until subscribe below, because Single.create is lazy.
        Single<JobResult<S>> single = Single.create(new JobOnSubscribe<>(job));

        if (callBack == CallBackOn.MAIN_THREAD) {
            // If client requested main thread then ensure the result is posted on that thread
            single = single.observeOn(AndroidSchedulers.mainThread());
        }

        // subscribeOn moves the job itself onto an io thread. Without the main-thread branch
        // above, the listener is also called on that io thread.
        single
            .subscribeOn(Schedulers.io())
            .subscribe(new JobObserver<>(jobExecutedListener, jobObserversRegistry));
    }

    /**
     * Fire-and-forget overload: the result is discarded and nothing is registered, so the job
     * cannot be cancelled through unregisterListener.
     */
    @Override
    public <S> void execute(@Nonnull Job<S> job) {
        Single.create(new JobOnSubscribe<>(job))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, throwable -> { });
    }

}
