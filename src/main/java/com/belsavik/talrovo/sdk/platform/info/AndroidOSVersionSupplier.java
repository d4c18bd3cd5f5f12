package com.belsavik.talrovo.sdk.platform.info;

import android.os.Build;

/**
 * The device's API level.
 */
public class AndroidOSVersionSupplier {

    /**
     * The API level as an int, e.g. 30, not the release name.
     */
    public int get() {
        return Build.VERSION.SDK_INT;
    }
}
