/*
 * Puts together the full module list and passes it to ServiceLocator, whose constructor builds
 * each module in turn against the bindings of the modules before it. The caller supplies the
 * preliminary module that holds the platform's services.
 */
package com.belsavik.talrovo.sdk.service_locator;

import com.belsavik.talrovo.sdk.api.broker.BrokerClientsModule;
import com.belsavik.talrovo.sdk.converters.ConvertersModule;
import com.belsavik.talrovo.sdk.helpers.comparators.ComparatorsModule;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.JobModules;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenJobsModule;
import com.belsavik.talrovo.sdk.jobs.authentication.DeviceAuthenticationJobsModule;
import com.belsavik.talrovo.sdk.jobs.info.InfoModule;
import com.belsavik.talrovo.sdk.jobs.network.NetworkJobsModule;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerNetworkJobsModule;
import com.belsavik.talrovo.sdk.jobs.storage.StorageJobsModule;
import com.belsavik.talrovo.sdk.service_locator.module.Module;
import com.belsavik.talrovo.sdk.state.StateModule;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The SDK's jobs, built on the platform's services: the preliminary module carries those, then
 * come the shared modules and the job modules, each after the modules it takes objects from.
 */
public class SharedCodeServiceLocator extends ServiceLocator {

    public SharedCodeServiceLocator(@Nonnull final SdkConfiguration sdkConfiguration,
                                    @Nonnull final Module preliminaryModule) {
        // getModules is static because the list must be complete before the superclass constructor
        // runs. Every module is built during that call, so the locator is fully populated when
        // construction returns.
        super(getModules(sdkConfiguration, preliminaryModule));
    }

    @Nonnull
    private static List<Module> getModules(@Nonnull final SdkConfiguration sdkConfiguration,
                                           @Nonnull final Module preliminaryModule) {
        // Order matters twice here. A module sees only the bindings of modules before it, and a
        // later binding under the same class and name replaces the earlier object.
        final List<Module> modules = new ArrayList<>();
        // This comes first so every later module can find the platform's objects; if it were
        // placed later, their lookups would throw ServiceLocatorException.
        modules.add(preliminaryModule);
        modules.add(new ConvertersModule());
        modules.add(new ComparatorsModule());
        modules.add(new DeviceAuthenticationJobsModule());
        modules.add(new StorageJobsModule());
        modules.add(new AuthenticationTokenJobsModule());
        modules.add(new InfoModule());
        modules.add(new NetworkJobsModule(sdkConfiguration));
        modules.add(new BrokerNetworkJobsModule(sdkConfiguration));
        modules.add(new BrokerClientsModule());
        // The caches are bound before the job modules, so every job takes the same instance of
        // each cache.
        modules.add(new StateModule());
        // These are built from the configuration and come last, because they take objects from the
        // modules above.
        modules.addAll(JobModules.getModules(sdkConfiguration));
        return modules;
    }
}
