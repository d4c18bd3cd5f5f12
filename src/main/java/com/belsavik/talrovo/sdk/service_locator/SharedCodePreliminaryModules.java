package com.belsavik.talrovo.sdk.service_locator;

import com.belsavik.talrovo.sdk.helpers.HelperModule;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PrependBrandFunction;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * The shared modules the platform's storage, crypto and network modules are built from: the
 * helpers, and what the brand's configuration allows.
 */
public class SharedCodePreliminaryModules {

    /**
     * The helpers read the current time, so these come after the module binding the platform's
     * CurrentTimeProvider.
     */
    @Nonnull
    public static List<Module> getModules(@Nonnull final SdkConfiguration sdkConfiguration) {
        return Arrays.asList(new HelperModule(), new ConfigurationModule(sdkConfiguration));
    }

    private static class ConfigurationModule extends Module {

        @Nonnull private final SdkConfiguration sdkConfiguration;

        ConfigurationModule(@Nonnull final SdkConfiguration sdkConfiguration) {
            this.sdkConfiguration = sdkConfiguration;
        }

        @Override
        protected void populateDependencies(final ServiceLocator serviceLocator,
                                            final Map<Binding, Object> dependencies) {
            addToMap(dependencies, new ApiEntitlements(
                    sdkConfiguration.getApiEntitlements(),
                    sdkConfiguration.isAccountBasedTicketingEnabled(),
                    sdkConfiguration.isGeolocationEnabled()));
            addToMap(dependencies, new PurchaseModes(sdkConfiguration.getPurchaseModes()));
            addToMap(dependencies, new PrependBrandFunction(
                    sdkConfiguration.getBrandId(), sdkConfiguration.getEnvironment()));
        }
    }
}
