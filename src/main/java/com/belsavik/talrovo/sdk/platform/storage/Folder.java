package com.belsavik.talrovo.sdk.platform.storage;

import java.util.Arrays;
import java.util.List;

/**
 * Central place for the folder names of the SDK's storage. Every folder but the SDK's own sits
 * inside the SDK's folder, under a branded and obfuscated name.
 */
public class Folder {

    private static final String TALROVO = "talrovo";
    private static final String BRAND_DATA = "BrandData";
    private static final String GUEST = "Guest";
    private static final String TICKETS = "Tickets";
    private static final String CREDENTIALS = "Credentials";
    private static final String KEYS = "Keys";
    private static final String KEY_STORE = "KeyStore";

    /**
     * @return the folder, in the app's files and cache folders, that holds all the SDK's files
     */
    public static String getTalrovoFolderName() {
        return TALROVO;
    }

    public static String getBrandDataFolderName() {
        return BRAND_DATA;
    }

    public static String getGuestFolderName() {
        return GUEST;
    }

    public static String getTicketsFolderName() {
        return TICKETS;
    }

    public static String getCredentialsFolderName() {
        return CREDENTIALS;
    }

    /**
     * @return the folder of the encrypted files' keys, one file a folder, named as the folder
     */
    public static String getKeysFolderName() {
        return KEYS;
    }

    /**
     * @return the folder of the keys kept where the device's key store cannot hold AES keys
     */
    public static String getKeyStoreFolderName() {
        return KEY_STORE;
    }

    /**
     * @return every folder inside the SDK's folder, the ones an older SDK kept elsewhere
     */
    static List<String> getAllFolderNames() {
        // Arrays.asList gives a fixed-size list: callers can read it but not add or remove.
        return Arrays.asList(BRAND_DATA, GUEST, TICKETS, CREDENTIALS, KEYS, KEY_STORE);
    }
}
