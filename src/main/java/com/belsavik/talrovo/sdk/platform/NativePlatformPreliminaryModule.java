/*
 * Registers a UUID generator and a current-time provider, each added twice in the same way as the
 * services in NativePlatformModule, plus the Talrovo directory path. Its factories take no
 * ServiceLocator, so they cannot depend on other bindings.
 */
package com.belsavik.talrovo.sdk.platform;

import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

public abstract class NativePlatformPreliminaryModule extends Module {

    /**
     * Passed as the name alongside String.class, so that the directory path has its own key rather
     * than being identified by the String type alone.
     */
    public static final String PATH_TO_TALROVO_DIRECTORY = "pathToTalrovoDirectory";

    @Override
    protected final void populateDependencies(
            ServiceLocator serviceLocator,
            Map<Binding, Object> bindings) {

        PlatformUUIDGenerator platformUUIDGenerator = getPlatformUUIDGenerator();
        addToMap(bindings, platformUUIDGenerator, PlatformUUIDGenerator.class);
        addToMap(bindings, platformUUIDGenerator);

        CurrentTimeProvider currentTimeProvider = getCurrentTimeProvider();
        addToMap(bindings, currentTimeProvider, CurrentTimeProvider.class);
        addToMap(bindings, currentTimeProvider);

        addToMap(
                bindings,
                getPathToTalrovoDirectory(),
                String.class,
                PATH_TO_TALROVO_DIRECTORY
        );
    }

    protected abstract PlatformUUIDGenerator getPlatformUUIDGenerator();
    protected abstract CurrentTimeProvider getCurrentTimeProvider();
    protected abstract String getPathToTalrovoDirectory();
}
