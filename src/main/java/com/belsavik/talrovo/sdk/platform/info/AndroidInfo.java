/*
 * Answers the SDK's questions about the app, device and brand from the Android framework and the
 * values passed in at construction. Brand id and server environment are returned as given, and the
 * client id is the package name. The version and build number come from the app's own package
 * info, fetched anew on each call; if that lookup fails a TalroVoSdkException is thrown rather
 * than a failed result.
 */
package com.belsavik.talrovo.sdk.platform.info;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;
import com.belsavik.talrovo.sdk.platform.storage.Result;
import com.talrovo.android.platform.system.SystemServices;

public class AndroidInfo implements PlatformInfo {

    private static final String PLATFORM_NAME = "Android";

    private final Application application;
    private final AndroidDeviceIdSupplier androidDeviceIdSupplier;
    private final String brandId;
    private final String environment;

    public AndroidInfo(
            final Application application,
            final AndroidDeviceIdSupplier androidDeviceIdSupplier,
            final String brandId,
            final String environment) {
        this.application = application;
        this.androidDeviceIdSupplier = androidDeviceIdSupplier;
        this.brandId = brandId;
        this.environment = environment;
    }

    @Override
    public Result<String> getDeviceId() {
        // Never carries a failure; the id comes straight from the supplier.
        return new Result<>(androidDeviceIdSupplier.get(), null);
    }

    @Override
    @SuppressWarnings("deprecation")
    public String getAppBuildNumber() {
        // The integer version code as text, so a versionCode of 42 gives "42".
        return String.valueOf(getPackageInfo().versionCode);
    }

    @Override
    public String getAppVersion() {
        return getPackageInfo().versionName;
    }

    @Override
    public String getBrandId() {
        return brandId;
    }

    @Override
    public String getServerEnvironment() {
        return environment;
    }

    @Override
    public String getClientId() {
        return application.getPackageName();
    }

    @Override
    public String getDeviceModel() {
        // The old native layer's form, "<manufacturer> <model>", so reports read alike.
        return new SystemServices(application).getDeviceModel();
    }

    @Override
    public String getPlatformName() {
        return PLATFORM_NAME;
    }

    @Override
    public String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getPlatformNameAndVersion() {
        // Platform name and release joined by a space, for example "Android 13".
        return PLATFORM_NAME + " " + Build.VERSION.RELEASE;
    }

    private PackageInfo getPackageInfo() {
        try {
            // Flags of 0 ask for no extra package details; only the version fields are read.
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new TalroVoSdkException("Failed reading the app's package info", e);
        }
    }
}
