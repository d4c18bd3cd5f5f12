/*
 * Registers the network-layer objects with the service locator. It builds a CommonHeadersProvider
 * from the located LocaleProvider and the given configuration, plus factories for the two plain
 * HTTP job kinds, which both use the PlatformHttpClient from the locator.
 */
package com.belsavik.talrovo.sdk.jobs.network;

import com.belsavik.talrovo.sdk.helpers.LocaleProvider;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.platform.network.PlatformHttpClient;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;

import java.util.Map;

public class NetworkJobsModule extends com.belsavik.talrovo.sdk.service_locator.module.Module {

    private final SdkConfiguration sdkConfiguration;

    public NetworkJobsModule(final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    /**
     * LocaleProvider and PlatformHttpClient must already be obtainable from the service locator
     * when this runs, because they are fetched eagerly here.
     */
    @Override
    protected void populateDependencies(final ServiceLocator serviceLocator,
                                        final Map<Binding, Object> dependencies) {

        final CommonHeadersProvider commonHeadersProvider = new CommonHeadersProvider(
                serviceLocator.get(LocaleProvider.class),
                sdkConfiguration
        );

        final PlainHttpJob.Factory plainHttpJobFactory = new PlainHttpJob.Factory(
                serviceLocator.get(PlatformHttpClient.class)
        );

        final PlainHttpJob2.Factory plainHttpJob2Factory = new PlainHttpJob2.Factory(
                serviceLocator.get(PlatformHttpClient.class)
        );

        // Only these three objects are added; the configuration itself is not registered.
        addToMap(dependencies, commonHeadersProvider);
        addToMap(dependencies, plainHttpJobFactory);
        addToMap(dependencies, plainHttpJob2Factory);
    }
}
