/*
 * Registers one ETAHttpJob in the dependency map. It builds the job from the token repository,
 * common headers provider, PlainHttpJob2 factory and local environment info use case, all fetched
 * from the service locator, plus the hostname and brand id read from the SDK configuration. All
 * lookups and reads happen inside populateDependencies, not in the constructor.
 */
package com.belsavik.talrovo.sdk.jobs.network.eta;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.jobs.token.ETAAuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

import javax.annotation.Nonnull;

public class ETAHttpJobsModule extends Module {

    /**
     * Kept from construction and read only when populateDependencies builds the job.
     */
    private SdkConfiguration sdkConfiguration;

    public ETAHttpJobsModule(final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    protected void populateDependencies(
            @Nonnull final ServiceLocator serviceLocator,
            @Nonnull final Map<Binding, Object> dependencies) {

        addToMap(dependencies, new ETAHttpJob(
                serviceLocator.get(ETAAuthenticationTokenRepository.class),
                serviceLocator.get(CommonHeadersProvider.class),
                serviceLocator.get(PlainHttpJob2.Factory.class),
                serviceLocator.get(GetLocalEnvironmentInfoUseCase.class),
                sdkConfiguration.getHostname(),
                sdkConfiguration.getBrandId()));
    }
}
