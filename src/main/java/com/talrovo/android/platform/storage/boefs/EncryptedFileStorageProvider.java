package com.talrovo.android.platform.storage.boefs;

import android.content.Context;

import com.talrovo.android.platform.reporting.CrashReportingService;
import com.talrovo.android.utils.FileUtils;
import com.talrovo.platform.reporting.ICrashReportingService;

/**
 * Builds the old SDK's encrypted file storage for one brand, build stage and device, so that its
 * files are read where the old SDK wrote them.
 */
public class EncryptedFileStorageProvider {

    private final Context context;
    private final FileUtils fileUtils;
    private final PlatformInfo platformInfo;

    public EncryptedFileStorageProvider(
            final Context context,
            final FileUtils fileUtils,
            final String buildBrand,
            final String buildStage,
            final String uniqueId) {

        this.context = context;
        this.fileUtils = fileUtils;
        this.platformInfo = new PlatformInfo(buildBrand, buildStage, uniqueId);
    }

    /**
     * Each call builds a new storage stack; the parts built in one call share one crash reporting
     * service and one key generator factory.
     */
    public EncryptedFileStorage provide() {
        final ICrashReportingService crashReportingService = new CrashReportingService();
        final SimpleFileStorage simpleFileStorage = new SimpleFileStorage(
                context.getApplicationContext(), crashReportingService, fileUtils);
        final StringObfuscator stringObfuscator = new StringObfuscator(
                platformInfo, new DataDigesterSHA256.Factory(crashReportingService),
                crashReportingService);
        // Brand and stage join each folder name before it is hashed, so every brand and stage has
        // folders of its own.
        final BytesFileStorage fileStorage = new BrandedFileStorage(
                new ObfuscatedFileStorage(simpleFileStorage, stringObfuscator), platformInfo);
        // The same factory makes new keys inside the key storage and is also handed to the
        // encrypted storage.
        final AESKeyGenerator.Factory aesKeyGeneratorFactory =
                new AESKeyGenerator.Factory(crashReportingService);

        return new EncryptedFileStorage(
                fileStorage,
                new KeyStorageAES(aesKeyGeneratorFactory),
                aesKeyGeneratorFactory,
                new AESBytesEncryptor.Factory(crashReportingService));
    }
}
