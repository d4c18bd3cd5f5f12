package com.belsavik.talrovo.sdk.platform.info;

import com.belsavik.talrovo.sdk.platform.storage.Result;

/**
 * What the SDK reports about the app, the device and the brand it runs for.
 */
public interface PlatformInfo {

    /**
     * Wrapped in a Result so that reading the id can report a failure in place of a value.
     */
    Result<String> getDeviceId();

    String getAppBuildNumber();

    String getAppVersion();

    String getBrandId();

    String getServerEnvironment();

    /**
     * The app's own identifier, its package name on Android.
     */
    String getClientId();

    String getDeviceModel();

    String getPlatformName();

    String getPlatformVersion();

    String getPlatformNameAndVersion();
}
