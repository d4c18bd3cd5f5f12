/*
 * Supplies the early platform services. One UUID generator and one Android time provider are
 * created in the constructor and returned on every call. It also builds the path of the SDK's
 * working directory.
 */
package com.belsavik.talrovo.sdk.platform;

import android.app.Application;

import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.crypto.UUIDGenerator;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.time.AndroidTimeProvider;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import java.io.File;

public class AndroidPlatformPreliminaryModule extends NativePlatformPreliminaryModule {

    private final Application application;
    private final PlatformUUIDGenerator platformUUIDGenerator;
    private final CurrentTimeProvider currentTimeProvider;

    public AndroidPlatformPreliminaryModule(final Application application) {
        this.application = application;
        platformUUIDGenerator = new UUIDGenerator();
        currentTimeProvider = new AndroidTimeProvider();
    }

    @Override
    protected PlatformUUIDGenerator getPlatformUUIDGenerator() {
        return platformUUIDGenerator;
    }

    @Override
    protected CurrentTimeProvider getCurrentTimeProvider() {
        return currentTimeProvider;
    }

    @Override
    protected String getPathToTalrovoDirectory() {
        // Computed on each call as the absolute path of the folder named by
        // Folder.getTalrovoFolderName inside the app's internal files directory. Only the path is
        // built here; no folder is created.
        return new File(
                application.getApplicationContext().getFilesDir(),
                Folder.getTalrovoFolderName()
        ).getAbsolutePath();
    }
}
