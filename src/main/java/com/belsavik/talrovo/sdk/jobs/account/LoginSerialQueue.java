package com.belsavik.talrovo.sdk.jobs.account;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;

import javax.annotation.Nonnull;

/**
 * Runs the use cases that set who is logged in (login, external-token login, account creation)
 * one at a time, on the calling thread, so that no two of them read the login status and store a
 * session at once.
 */
public enum LoginSerialQueue {
    INSTANCE;

    /**
     * Locks on the single INSTANCE, so use cases from every thread run one after another. A nested
     * call on the same thread re-enters the lock.
     */
    @Nonnull
    public synchronized <T> JobResult<T> queueUseCase(@Nonnull final UseCase<T> useCase) {
        return useCase.execute();
    }
}
