/*
 * Prefixes every folder name with the build brand and stage before delegating to another
 * BytesFileStorage, so builds with a different brand or stage use separate folders. Each method
 * rejects a null or empty folder name, and where it takes one a null or empty file name, before
 * touching the delegate, reporting this as false or as a GetValueResult with no value and a
 * message.
 */
package com.talrovo.android.platform.storage.boefs;

import android.text.TextUtils;

import java.util.List;

/**
 * A decorator for another file storage that modifies all folder names to include the brand and stage.
 */
class BrandedFileStorage implements BytesFileStorage {

    //region Fields

    private final BytesFileStorage fileStorage; // Delegate file storage
    private final PlatformInfo platformInfo;
    
    //endregion

    //region Constructors

    BrandedFileStorage(BytesFileStorage fileStorage, PlatformInfo platformInfo) {
        this.fileStorage = fileStorage;
        this.platformInfo = platformInfo;
    }

    //endregion

    //region Public API

    @Override
    public boolean saveFileContents(String folderName, String fileName, byte[] contents) {
        // Empty names are refused here because the prefix would otherwise turn an empty folder
        // into a real-looking name such as "demo-test-".
        if (TextUtils.isEmpty(folderName) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        
        String brandedFolderName = getBrandedFolder(folderName);
        return fileStorage.saveFileContents(brandedFolderName, fileName, contents);
    }

    @Override
    public GetValueResult<byte[]> getFileContents(String folderName, String fileName) {
        if (TextUtils.isEmpty(folderName)) {
            return new GetValueResult<byte[]>(null, "Cannot get file contents for null or empty folder name.");
        }

        // Folder and file names are checked separately so the message says which one was missing.
        if (TextUtils.isEmpty(fileName)) {
            return new GetValueResult<byte[]>(null, "Cannot get file contents for null or empty filename.");
        }

        String brandedFolderName = getBrandedFolder(folderName);
        return fileStorage.getFileContents(brandedFolderName, fileName);
    }

    @Override
    public boolean deleteFile(String folderName, String fileName) {
        if (TextUtils.isEmpty(folderName) || TextUtils.isEmpty(fileName)) {
            return false;
        }

        String brandedFolderName = getBrandedFolder(folderName);
        return fileStorage.deleteFile(brandedFolderName, fileName);
    }

    @Override
    public boolean deleteFiles(String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }
        
        String brandedFolderName = getBrandedFolder(folderName);
        return fileStorage.deleteFiles(brandedFolderName);
    }

    @Override
    public GetValueResult<List<String>> listFiles(String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            return new GetValueResult<List<String>>(null, "Cannot list files for null or empty folder name.");
        }

        String brandedFolderName = getBrandedFolder(folderName);
        return fileStorage.listFiles(brandedFolderName);
    }

    //endregion

    //region Private API
    
    private String getBrandedFolder(String folderName) {
        // Example: brand "demo", stage "test" and folder "keys" give "demo-test-keys"; the same
        // folder under another stage maps to a different folder.
        return platformInfo.getBuildBrand() + "-" + platformInfo.getBuildStage() + "-"  + folderName;
    }
    
    //endregion
    
}
