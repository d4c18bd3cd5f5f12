/*
 * Implements the secure key-value store with FileHandlingV3 for encrypted reads and
 * ISystemServices for deletion, passing each key straight through to both services.
 */
package com.talrovo.android.platform.storage;

import com.talrovo.platform.filehandling.FileHandlingV3;
import com.talrovo.platform.storage.ISecureKeyValueStore;
import com.talrovo.platform.system.ISystemServices;

public class FileBasedSecureKeyValueStorage implements ISecureKeyValueStore {

    private FileHandlingV3 fileService;
    private ISystemServices systemServices;

    public FileBasedSecureKeyValueStorage(FileHandlingV3 fileService, ISystemServices systemServices) {
        this.fileService = fileService;
        this.systemServices = systemServices;
    }

    @Override
    public String readValueForKey(String key) {
        try {
            final byte[] rawResult = fileService.readEncryptedOnCurrentThread(key);
            if (rawResult != null) {
                // The decrypted bytes are decoded as UTF-8; a null read and any thrown exception
                // both give null.
                return new String(rawResult, "UTF-8");
            }
        }
        catch (Exception e) {
            return null;
        }
        return null;
    }

    @Override
    public boolean removeValueForKey(String key) {
        try {
            systemServices.deleteFile(key);
            // Success here means only that deleteFile did not throw.
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
}
