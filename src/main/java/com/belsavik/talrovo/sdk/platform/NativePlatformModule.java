/*
 * Defines how per-platform services get into the service locator. A subclass implements twelve
 * factory methods, and the final populateDependencies calls each one with the ServiceLocator, then
 * adds every returned instance to the binding map. Subclasses choose which implementation is
 * built, but not how or under which keys it is registered. All twelve instances are created before
 * the first addToMap call, so a failure in any factory leaves the map without any of this module's
 * services.
 */
package com.belsavik.talrovo.sdk.platform;

import com.belsavik.talrovo.sdk.platform.crypto.PlatformSecureRandomDataGenerator;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.talrovo.sdk.platform.info.PlatformInfo;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.talrovo.sdk.platform.log.PlatformLog;
import com.belsavik.talrovo.sdk.platform.network.PlatformHttpClient;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformPlainFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformZipUtils;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

public abstract class NativePlatformModule extends Module {

    /**
     * Declared final so every platform binds the same interfaces in the same way. The
     * serviceLocator argument is never used directly here; it is only handed to the factories.
     */
    @Override
    protected final void populateDependencies(
            ServiceLocator serviceLocator,
            Map<Binding, Object> bindings) {
        // Factories run in this fixed order, which differs from the declaration order below: the
        // job executor is built before the encrypted memory storage. An implementation whose
        // construction has side effects, or that relies on another factory having run, sees this
        // order.
        PlatformLog platformLog = getPlatformLog(serviceLocator);
        PlatformHttpClient platformHttpClient = getPlatformHttpClient(serviceLocator);
        PlatformInfo platformInfo = getPlatformInfo(serviceLocator);
        PlatformCredentialStorage platformCredentialStorage = getPlatformCredentialStorage(serviceLocator);
        PlatformEncryptedFileStorage platformEncryptedFileStorage = getPlatformEncryptedFileStorage(serviceLocator);
        PlatformJobExecutor platformJobExecutor = getJobExecutor(serviceLocator);
        PlatformEventsNotifier platformEventsNotifier = getPlatformEventsNotifier(serviceLocator);
        PlatformEncryptedMemoryStorage platformEncryptedMemoryStorage = getPlatformEncryptedMemoryStorage(serviceLocator);
        PlatformSecureRandomDataGenerator platformSecureRandomDataGenerator = getPlatformSecureRandomDataGenerator(serviceLocator);
        PlatformZipUtils platformZipUtils = getPlatformZipUtils(serviceLocator);
        PlatformPlainFileStorage platformPlainFileStorage = getPlatformPlainFileStorage(serviceLocator);
        PlatformGeolocationService platformGeolocationService = getPlatformGeolocationService(serviceLocator);

        // Each instance goes in twice: once under the interface class named explicitly, and once
        // through the overload that takes no class. Dropping either call removes one of those two
        // registrations for that service.
        addToMap(bindings, platformLog, PlatformLog.class);
        addToMap(bindings, platformLog);
        addToMap(bindings, platformHttpClient, PlatformHttpClient.class);
        addToMap(bindings, platformHttpClient);
        addToMap(bindings, platformInfo, PlatformInfo.class);
        addToMap(bindings, platformInfo);
        addToMap(bindings, platformCredentialStorage, PlatformCredentialStorage.class);
        addToMap(bindings, platformCredentialStorage);
        addToMap(bindings, platformEncryptedFileStorage, PlatformEncryptedFileStorage.class);
        addToMap(bindings, platformEncryptedFileStorage);
        addToMap(bindings, platformJobExecutor, PlatformJobExecutor.class);
        addToMap(bindings, platformJobExecutor);
        addToMap(bindings, platformEventsNotifier, PlatformEventsNotifier.class);
        addToMap(bindings, platformEventsNotifier);
        addToMap(bindings, platformEncryptedMemoryStorage, PlatformEncryptedMemoryStorage.class);
        addToMap(bindings, platformEncryptedMemoryStorage);
        addToMap(bindings, platformSecureRandomDataGenerator, PlatformSecureRandomDataGenerator.class);
        addToMap(bindings, platformSecureRandomDataGenerator);
        addToMap(bindings, platformZipUtils, PlatformZipUtils.class);
        addToMap(bindings, platformZipUtils);
        addToMap(bindings, platformPlainFileStorage, PlatformPlainFileStorage.class);
        addToMap(bindings, platformPlainFileStorage);
        // A new service needs a new abstract factory, a call above and both addToMap lines here;
        // without the addToMap lines it is built but never bound.
        addToMap(bindings, platformGeolocationService, PlatformGeolocationService.class);
        addToMap(bindings, platformGeolocationService);

    }

    /**
     * Each factory receives the ServiceLocator so an implementation can obtain dependencies
     * registered elsewhere. Whatever it returns is bound as-is, since this class makes no null
     * check.
     */
    protected abstract PlatformLog getPlatformLog(ServiceLocator serviceLocator);
    protected abstract PlatformHttpClient getPlatformHttpClient(ServiceLocator serviceLocator);
    protected abstract PlatformInfo getPlatformInfo(ServiceLocator serviceLocator);
    protected abstract PlatformCredentialStorage getPlatformCredentialStorage(ServiceLocator serviceLocator);
    protected abstract PlatformEncryptedFileStorage getPlatformEncryptedFileStorage(ServiceLocator serviceLocator);
    protected abstract PlatformEncryptedMemoryStorage getPlatformEncryptedMemoryStorage(ServiceLocator serviceLocator);
    protected abstract PlatformJobExecutor getJobExecutor(ServiceLocator serviceLocator);
    protected abstract PlatformEventsNotifier getPlatformEventsNotifier(ServiceLocator serviceLocator);
    protected abstract PlatformSecureRandomDataGenerator getPlatformSecureRandomDataGenerator(ServiceLocator serviceLocator);
    protected abstract PlatformZipUtils getPlatformZipUtils(ServiceLocator serviceLocator);
    protected abstract PlatformPlainFileStorage getPlatformPlainFileStorage(ServiceLocator serviceLocator);
    protected abstract PlatformGeolocationService getPlatformGeolocationService(ServiceLocator serviceLocator);
}
