/*
 * Runs a UseCase on the job executor and, when a callback is given, turns the job's result into a
 * callback call on the main thread.
 */
package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.jobs.AndroidJobExecutor;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.platform.jobs.CallBackOn;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Runs Use Case jobs for the Facades.
 * This class is only used internally by these facades, and shouldn't be used elsewhere.
 */
class UseCaseExecutor {

    private final ServiceLocator serviceLocator;

    /**
     * Looked up once at construction and shared by every job this executor starts.
     */
    private final AndroidJobExecutor jobExecutor;

    UseCaseExecutor(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        this.jobExecutor = serviceLocator.get(AndroidJobExecutor.class);
    }

    <R> void execute(Class<? extends UseCase<R>> useCaseClass, UseCaseCallback<R> callback) {
        // The instance is resolved from the locator on the caller's thread before the job is
        // scheduled.
        execute(serviceLocator.get(useCaseClass), callback);
    }

    <R> void execute(UseCase<R> useCase, UseCaseCallback<R> callback) {
        // With no callback the job still runs, but its success or failure is reported to no one.
        if (callback == null) {
            jobExecutor.execute(useCase);
        } else {
            jobExecutor.execute(useCase, CallBackOn.MAIN_THREAD, jobResult -> {
                if (jobResult.hasFailed()) {
                    callback.onError(jobResult.getFailure());
                } else {
                    callback.onResponse(jobResult.getSuccess());
                }
            });
        }
    }
}
