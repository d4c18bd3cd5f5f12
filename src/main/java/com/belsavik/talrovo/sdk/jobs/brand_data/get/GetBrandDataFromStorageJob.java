package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.brand_data.BrandDataError;
import com.belsavik.talrovo.sdk.internal.models.brand_data.BrandData;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Reads the stations data the network job last saved in the brand data folder, and when it was
 * saved.
 */
public class GetBrandDataFromStorageJob {

    @Nonnull private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
    @Nonnull private final BuildBrandDataJob buildBrandDataJob;

    public GetBrandDataFromStorageJob(
            @Nonnull final PlatformEncryptedFileStorage platformEncryptedFileStorage,
            @Nonnull final BuildBrandDataJob buildBrandDataJob) {
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        this.buildBrandDataJob = buildBrandDataJob;
    }

    /**
     * The stored data's brand data; its brand id is not kept with the file, so it is null here.
     */
    @Nonnull
    public JobResult<BrandData> getBrandData() {
        // The storage fails to date a missing file, so its absence is told apart first.
        final Result<Boolean> containsResult = platformEncryptedFileStorage.containsFile(
                Folder.getBrandDataFolderName(), BrandDataFileNames.getStationsFileName());
        // A failed check is wrapped as an unexpected error, apart from the file being absent.
        if (containsResult.hasFailed()) {
            return new JobResult<>(null, notifyError(containsResult.getFailure()));
        }
        // An absent file gets its own code, and refreshStationsIfOld then downloads.
        if (!Boolean.TRUE.equals(containsResult.getSuccess())) {
            return new JobResult<>(null,
                    new BrandDataError(BrandDataError.CODE_DATA_DOES_NOT_EXIST_IN_FILE_STORAGE));
        }
        return buildBrandDataJob.buildBrandData(null, BrandDataFileNames.getStationsFileName());
    }

    /**
     * The stored stations data as the network gave it.
     */
    @Nonnull
    public JobResult<byte[]> getStationsData() {
        final Result<byte[]> result = platformEncryptedFileStorage.getFileContents(
                Folder.getBrandDataFolderName(), BrandDataFileNames.getStationsFileName());
        if (result.hasFailed()) {
            return new JobResult<>(null, notifyError(result.getFailure()));
        }
        // Null contents are treated as a missing file, with the same code as getBrandData.
        if (result.getSuccess() == null) {
            return new JobResult<>(null,
                    new BrandDataError(BrandDataError.CODE_DATA_DOES_NOT_EXIST_IN_FILE_STORAGE));
        }
        return new JobResult<>(result.getSuccess(), null);
    }

    @Nonnull
    private Error notifyError(@Nonnull final Error cause) {
        // The same generic code 900 the network job uses, with the storage error as its cause.
        return new BrandDataError(900, "Unexpected error", cause);
    }
}
