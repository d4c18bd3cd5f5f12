package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.jobs.inappmessaging.GetMainMessageUseCase;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Contains use cases to be executed in the in-app messaging module.
 */
public class InAppMessagingUseCases {

    private final ServiceLocator serviceLocator;

    /**
     * Takes the executor as the other facades do; the one call here runs on the caller's thread.
     */
    InAppMessagingUseCases(ServiceLocator serviceLocator, UseCaseExecutor useCaseExecutor) {
        this.serviceLocator = serviceLocator;
    }

    /**
     * The home screen's message for this wallet, as the messaging service sends it.
     */
    public UseCaseResult<String> getMainMessage() {
        // The use case is fetched from the locator on every call rather than kept in a field, so
        // the locator decides which instance answers.
        GetMainMessageUseCase gmmuc = serviceLocator.get(GetMainMessageUseCase.class);
        // Runs synchronously on the caller's thread, and the use case's value is wrapped as it is
        // returned.
        return new UseCaseResult<>(gmmuc.getMainMessage());
    }
}
