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
 * helpers, what the brand's configuration allows and what this SDK supports.
 */
public class SharedCodePreliminaryModules {

    /**
     * The features a ticket or product may need that this SDK has; one needing any other is not
     * offered or shown.
     */
    private static final List<String> SUPPORTED_FEATURES = Arrays.asList(
            "implicit-activation", "usage-period", "visual-validation", "dynamic-barcode");

    /**
     * The format this SDK stores tickets in; tickets stored in another are synced again whole.
     */
    private static final int SUPPORTED_TICKET_STORAGE_VERSION = 1;

    /**
     * The helpers read the current time, so these come after the module binding the platform's
     * CurrentTimeProvider.
     */
    @Nonnull
    public static List<Module> getModules(@Nonnull final SdkConfiguration sdkConfiguration) {
        // ConfigurationModule binds PrependBrandFunction, which the platform's storage takes to
        // brand its file names. These modules must come before that.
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
            // Bound under their concrete classes, so a lookup must use exactly ApiEntitlements,
            // PurchaseModes and PrependBrandFunction.
            addToMap(dependencies, new ApiEntitlements(
                    sdkConfiguration.getApiEntitlements(),
                    sdkConfiguration.isAccountBasedTicketingEnabled(),
                    sdkConfiguration.isGeolocationEnabled()));
            addToMap(dependencies, new PurchaseModes(sdkConfiguration.getPurchaseModes()));
            addToMap(dependencies, new PrependBrandFunction(
                    sdkConfiguration.getBrandId(), sdkConfiguration.getEnvironment()));
            // The SDK's own, alike for every brand, but looked up by name beside the brand's.
            addToMap(dependencies, SUPPORTED_FEATURES, List.class, "supportedFeatureList");
            addToMap(dependencies, SUPPORTED_TICKET_STORAGE_VERSION, Integer.class, "supportedTicketStorageVersion");
        }
    }
}
