/*
 * Registers the device-credential jobs, all built on the credential storage taken from the
 * locator. The app-id and app-password getters are kept in locals because the device-account job
 * is composed from those same instances rather than from new ones.
 */
package com.belsavik.talrovo.sdk.jobs.authentication;

import com.belsavik.talrovo.sdk.jobs.authentication.delete.DeleteAppIdAndPasswordJob;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAppPasswordJob;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetDeviceAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.save.SaveAppIdAndPasswordJob;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;

import java.util.Map;

public class DeviceAuthenticationJobsModule extends com.belsavik.talrovo.sdk.service_locator.module.Module {

    @Override
    protected void populateDependencies(ServiceLocator locator,
                                        Map<Binding, Object> map) {
        final PlatformCredentialStorage platformCredentialStorage = locator
            .get(PlatformCredentialStorage.class);

        final GetAppIdJob getAppIdJob = new GetAppIdJob(platformCredentialStorage);
        addToMap(map, getAppIdJob);

        final GetAppPasswordJob getAppPasswordJob = new GetAppPasswordJob(platformCredentialStorage);
        addToMap(map, getAppPasswordJob);

        // A factory is registered instead of a save job because the app id and password are only
        // known at call time and are supplied through create(appId, password).
        addToMap(map, new SaveAppIdAndPasswordJob.Factory(platformCredentialStorage));

        addToMap(map, new DeleteAppIdAndPasswordJob(platformCredentialStorage));

        // Reads the device account by combining the two getter jobs registered above.
        addToMap(map, new GetDeviceAccountJob(getAppIdJob, getAppPasswordJob));
    }

}
