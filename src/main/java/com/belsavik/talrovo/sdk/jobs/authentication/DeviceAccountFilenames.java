package com.belsavik.talrovo.sdk.jobs.authentication;

/**
 * The names the device's credentials are kept under in the credentials folder: the app id and
 * password in the credential storage, the session token and the logged-in account in the
 * encrypted file storage.
 */
public enum DeviceAccountFilenames {

    APP_ID("AppId"),
    APP_PASSWORD("AppPassword"),
    AUTHENTICATION_TOKEN("AuthenticationToken"),
    USER_ACCOUNT("UserAccount");

    /**
     * These strings are the storage keys and file names themselves. Renaming one leaves any value
     * saved under the old name unread.
     */
    public final String fileName;

    DeviceAccountFilenames(final String fileName) {
        this.fileName = fileName;
    }
}
