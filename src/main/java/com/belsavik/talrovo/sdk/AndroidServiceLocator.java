/*
 * Assembles the dependency modules for the Android build of the SDK and passes them to the base
 * ServiceLocator constructor. Android preliminary services are built from the configuration and
 * the Application, wrapped as a module, and fed into the shared-code locator. That locator's own
 * module heads the list, followed by the Android barcode, purchase and stored-value job modules,
 * the UI configuration module and the presenter factory module.
 */
package com.belsavik.talrovo.sdk;

import android.app.Application;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.barcode.AndroidBarcodeJobsModule;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.AndroidPurchaseJobsModule;
import com.belsavik.talrovo.sdk.jobs.storedvalue.AndroidStoredValueJobsModule;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.SharedCodeServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Module;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfiguration;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfigurationModule;
import com.belsavik.talrovo.sdk.ui.features.PresenterFactoryModule;

import java.util.ArrayList;
import java.util.List;

class AndroidServiceLocator extends ServiceLocator {

    AndroidServiceLocator(
        SdkConfiguration sdkConfiguration,
        Application androidApp,
        UiConfiguration uiConfiguration) {
        // The module list comes from a static helper because Java requires the super call to be
        // the first statement, so no instance state can be used while it is built.
        super(getModules(sdkConfiguration, androidApp, uiConfiguration));
    }

    private static List<Module> getModules(SdkConfiguration sdkConfiguration,
                                           Application androidApp,
                                           UiConfiguration uiConfiguration) {
        // Add Android specific services
        AndroidPreliminaryServices preliminaryServices = new AndroidPreliminaryServices(
            sdkConfiguration,
            androidApp
        );

        // Wire up Shared Code SDK
        SharedCodeServiceLocator sharedCodeServiceLocator = new SharedCodeServiceLocator(
            sdkConfiguration,
            preliminaryServices.toModule()
        );

        // Setup ServiceLocator modules
        List<Module> modules = new ArrayList<>();
        modules.add(sharedCodeServiceLocator.toModule());

        // Add Android Specific modules
        modules.add(new AndroidBarcodeJobsModule());
        // Country code and brand name are read from the configuration once, here at construction,
        // and handed to the purchase jobs module as fixed values.
        modules.add(
            new AndroidPurchaseJobsModule(
                sdkConfiguration.getCountryCode(),
                sdkConfiguration.getBrandName()
            )
        );
        modules.add(new AndroidStoredValueJobsModule());
        modules.add(new UiConfigurationModule(androidApp));
        modules.add(new PresenterFactoryModule(uiConfiguration));

        return modules;
    }

}
