/*
 * Registers the token jobs with the service locator. It builds one GetTokenJob from a fresh
 * TokensRequest.Factory and the located TokensClient, adds it to the binding map, and passes that
 * same job into an ETAAuthenticationTokenRepository, which it also registers. Every other
 * repository dependency is looked up from the locator, so those types must already be bound when
 * populateDependencies runs.
 */
package com.belsavik.talrovo.sdk.jobs.token;

import com.belsavik.talrovo.sdk.api.broker.token.TokensClient;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.token.TokensRequest;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;

import java.util.Map;

public class TokenJobsModule extends com.belsavik.talrovo.sdk.service_locator.module.Module {

    @Override
    protected void populateDependencies(
        final ServiceLocator serviceLocator,
        final Map<Binding, Object> map
    ) {
        final GetTokenJob getTokenJob = new GetTokenJob(
            new TokensRequest.Factory(),
            serviceLocator.get(TokensClient.class)
        );
        // The job is kept in a local so that the repository below receives the very instance
        // registered here.
        addToMap(map, getTokenJob);

        addToMap(
            map,
            new ETAAuthenticationTokenRepository(
                getTokenJob,
                serviceLocator.get(JWTTokenParser.class),
                serviceLocator.get(CurrentTimeProvider.class),
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(GetWalletIdUseCase.class),
                serviceLocator.get(ExceptionToErrorConverter.class)
            )
        );
    }
}
