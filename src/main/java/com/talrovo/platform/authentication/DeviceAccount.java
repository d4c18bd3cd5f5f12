package com.talrovo.platform.authentication;

/**
 * The credentials the old SDK registered the device with.
 */
public class DeviceAccount {

    private final String appId;
    private final String password;

    /**
     * Both values are kept as given, with no null or empty check.
     */
    public DeviceAccount(String appId, String password) {
        this.appId = appId;
        this.password = password;
    }

    public String getAppId() {
        return appId;
    }

    public String getPassword() {
        return password;
    }
}
