package com.belsavik.talrovo.sdk;

import android.app.Application;

import com.belsavik.talrovo.sdk.crypto.AndroidCryptoModule;
import com.belsavik.talrovo.sdk.crypto.AndroidObfuscationModule;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.platform.AndroidPlatformModule;
import com.belsavik.talrovo.sdk.platform.AndroidPlatformPreliminaryModule;
import com.belsavik.talrovo.sdk.platform.info.AndroidInfoModule;
import com.belsavik.talrovo.sdk.platform.storage.AndroidStorageModule;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.SharedCodePreliminaryModules;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.ArrayList;
import java.util.List;

class AndroidPreliminaryServices extends ServiceLocator {
    AndroidPreliminaryServices(SdkConfiguration sdkConfiguration, Application application) {
        super(getModules(sdkConfiguration, application));
    }

    /**
     * Static because it supplies the argument to super(...), and Java allows no instance method
     * call before the superclass constructor has run.
     */
    private static List<Module> getModules(
            SdkConfiguration sdkConfiguration,
            Application application
    ) {
        List<Module> modules = new ArrayList<>();

        // The list order here is the order the modules reach the ServiceLocator constructor.
        modules.add(new AndroidPlatformPreliminaryModule(application));

        modules.addAll(SharedCodePreliminaryModules.getModules(sdkConfiguration));

        modules.add(new AndroidInfoModule(application));
        modules.add(new AndroidObfuscationModule());
        modules.add(new AndroidStorageModule(application));
        modules.add(new AndroidCryptoModule());
        modules.add(new AndroidPlatformModule(sdkConfiguration, application));

        return modules;
    }
}
