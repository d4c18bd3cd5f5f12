package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.FileStorageMigrationExecutor;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.SharedCodeServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import standin.backend.BackEnd;
import standin.keystore.AndroidKeyStoreStandIn;

/**
 * Test helper: the SDK's shared services (SharedCodeServiceLocator) on the Android platform, as
 * AndroidServiceLocator builds them, pointed at the back end's stand-in. Robolectric tests only.
 */
public final class StandInServices {

    private StandInServices() {
    }

    /**
     * The brand's configuration for a running stand-in: its brand id, host name (port included)
     * and network key, and no certificate pins, since OkHttp pins no host name with a port; the
     * stand-in's certificate is trusted through BackEnd.trustCertificate instead.
     */
    public static SdkConfiguration configuration(final BackEnd backEnd, final String... apiEntitlements)
            throws IOException {
        // The entitlements become a list; with none given the list is empty, which is how tests
        // get services that refuse entitled jobs.
        return new SdkConfiguration(backEnd.brandId(), "Demo", "test", backEnd.hostname(),
                Collections.emptyList(), backEnd.networkKey(), "GB", "Europe/London", "sdk", null, null,
                Arrays.asList(apiEntitlements), Collections.emptyList(), false, false);
    }

    /**
     * Installs the key store stand-in, builds the platform's services and starts their storage
     * migration, as AndroidTalroVoSdk does, then the shared services on them. It waits for the
     * migration, so a second set that a test builds over the same app's files (an app runs one SDK
     * per brand) finds it done: two running at once each remove the empty old folders the other
     * is about to list, and the one that fails fails all its storage.
     *
     * @param platformOverrides modules whose objects take the place of the platform's own (a clock
     *                          the test moves)
     */
    public static ServiceLocator sharedServices(final SdkConfiguration configuration,
                                                final Module... platformOverrides) {
        // Installed before any platform service is built.
        AndroidKeyStoreStandIn.install();
        final ServiceLocator android = new AndroidPreliminaryServices(configuration, RuntimeEnvironment.getApplication());
        final FileStorageMigrationExecutor migration = android.get(FileStorageMigrationExecutor.class);
        migration.startAsyncMigration();
        // Blocks until the migration ends, so services built later over the same files don't run a
        // second migration alongside this one.
        migration.waitForMigrationToFinish();
        // The platform's own module comes first and the overrides follow it; with no overrides the
        // platform is used as it is.
        final List<Module> platformModules = new ArrayList<>(Collections.singletonList(android.toModule()));
        platformModules.addAll(Arrays.asList(platformOverrides));
        final ServiceLocator platform = new ServiceLocator(platformModules);
        return new SharedCodeServiceLocator(configuration, platform.toModule());
    }
}
