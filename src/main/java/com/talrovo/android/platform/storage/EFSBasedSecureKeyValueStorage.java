/*
 * Implements the secure key-value store on top of a StringFileStorage, keeping every key as a file
 * name inside the one folder named by FOLDER_NAME.
 */
package com.talrovo.android.platform.storage;

import com.talrovo.platform.storage.ISecureKeyValueStore;

public class EFSBasedSecureKeyValueStorage implements ISecureKeyValueStore {

    private String FOLDER_NAME = "com.belsavik.android.platform.storage.ISecureKeyValueStoreV2";

    private StringFileStorage fileStorage;

    public EFSBasedSecureKeyValueStorage(StringFileStorage fileStorage) {
        this.fileStorage = fileStorage;
    }

    @Override
    public String readValueForKey(String key) {
        // Returns whatever value the storage result carries; any message in that result is
        // discarded.
        return fileStorage.getFileContents(FOLDER_NAME, key).getValue();
    }

    @Override
    public boolean removeValueForKey(String key) {
        return fileStorage.deleteFile(FOLDER_NAME, key);
    }
}
