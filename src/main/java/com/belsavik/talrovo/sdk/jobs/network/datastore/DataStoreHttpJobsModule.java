/*
 * Registers one DataStoreHttpJob in the dependency map. It builds the job from the token job,
 * common headers provider and plain HTTP job factory that it gets from the service locator, plus
 * the hostname and brand id from the SDK configuration. The lookups and the configuration reads
 * all happen inside populateDependencies, not when the module is constructed.
 */
package com.belsavik.talrovo.sdk.jobs.network.datastore;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob;
import com.belsavik.talrovo.sdk.jobs.token.GetTokenJob;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

import javax.annotation.Nonnull;

public class DataStoreHttpJobsModule extends Module {

    /**
     * Kept from construction and read only when populateDependencies builds the job.
     */
    private SdkConfiguration sdkConfiguration;

    public DataStoreHttpJobsModule(final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    protected void populateDependencies(
            @Nonnull final ServiceLocator serviceLocator,
            @Nonnull final Map<Binding, Object> dependencies) {

        addToMap(dependencies, new DataStoreHttpJob(
                serviceLocator.get(GetTokenJob.class),
                serviceLocator.get(CommonHeadersProvider.class),
                serviceLocator.get(PlainHttpJob.Factory.class),
                sdkConfiguration.getHostname(),
                sdkConfiguration.getBrandId()));
    }
}
