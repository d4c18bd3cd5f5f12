package com.belsavik.talrovo.sdk.platform.info;

import android.content.Context;

import com.talrovo.android.platform.system.SystemServices;

/**
 * The device's unique id, as the old native layer read it, so names it obfuscated with the id
 * still match.
 */
public class AndroidDeviceIdSupplier {

    private final SystemServices systemServices;

    public AndroidDeviceIdSupplier(final Context applicationContext) {
        this.systemServices = new SystemServices(applicationContext);
    }

    /**
     * Each call asks the system services again; nothing is cached here.
     */
    public String get() {
        return systemServices.getUniqueId();
    }
}
