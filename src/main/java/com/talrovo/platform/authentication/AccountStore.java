/*
 * Reads and deletes the device and user account records, each kept as a JSON string under its own
 * fixed key in a secure key-value store. A getter reads the string, parses it through the object
 * factory, then builds the account from two of its fields. It returns null if nothing is stored
 * under the key, or if reading the fields or building the account throws.
 */
package com.talrovo.platform.authentication;

import com.talrovo.platform.json.IJSONObject;
import com.talrovo.platform.json.IObjectFactory;
import com.talrovo.platform.storage.ISecureKeyValueStore;

public class AccountStore {

    static final String DEVICE_ACCOUNT_STORAGE_KEY = "device-account";
    static final String USER_ACCOUNT_STORAGE_KEY = "user-account";

    private static final String KEY_APP_ID = "appId";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_ACCOUNT_ID = "accountId";
    private static final String KEY_USERNAME = "username";

    private final ISecureKeyValueStore secureKeyValueStore;
    private final IObjectFactory objectFactory;

    public AccountStore(ISecureKeyValueStore secureKeyValueStore, IObjectFactory objectFactory) {
        this.secureKeyValueStore = secureKeyValueStore;
        this.objectFactory = objectFactory;
    }

    public DeviceAccount getDeviceAccount() {

        DeviceAccount deviceAccount = null;
        IJSONObject json = readAccountJSONFromStorageKey(DEVICE_ACCOUNT_STORAGE_KEY);
        if(json != null) {
            try {
                // The catch covers both field reads and the constructor, so a malformed record
                // returns null, the same as a missing one.
                deviceAccount = new DeviceAccount(
                        json.getString(KEY_APP_ID),
                        json.getString(KEY_PASSWORD)
                );
            } catch (Exception e){
                // silently fail
            }
        }

        return deviceAccount;
    }

    public void deleteDeviceAccount() {
        secureKeyValueStore.removeValueForKey(DEVICE_ACCOUNT_STORAGE_KEY);
    }

    public UserAccount getUserAccount() {

        UserAccount userAccount = null;
        IJSONObject json = readAccountJSONFromStorageKey(USER_ACCOUNT_STORAGE_KEY);
        if(json != null) {
            try {
                // Username goes first and account id second; the order must match the UserAccount
                // constructor.
                userAccount = new UserAccount(
                        json.getString(KEY_USERNAME),
                        json.getString(KEY_ACCOUNT_ID)
                );
            } catch (Exception e){
                // silently fail
            }
        }

        return userAccount;
    }

    public void deleteUserAccount() {
        secureKeyValueStore.removeValueForKey(USER_ACCOUNT_STORAGE_KEY);
    }

    private IJSONObject readAccountJSONFromStorageKey(String storageKey) {
        IJSONObject accountJSON = null;
        String savedString = readStringFromStorage(storageKey);
        if (savedString != null) {
            // Parsing runs outside the getters' try blocks, so an exception thrown here reaches
            // the caller instead of becoming null.
            accountJSON = objectFactory.createJSONObjectFromString(savedString);
        }
        return accountJSON;
    }

    private String readStringFromStorage(String key) {
        return secureKeyValueStore.readValueForKey(key);
    }

}
