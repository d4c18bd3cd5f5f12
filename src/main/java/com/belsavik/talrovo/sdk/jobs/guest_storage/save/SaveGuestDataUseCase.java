/*
 * Writes one byte array as a named file in the guest folder of the platform's encrypted storage
 * and reports the outcome as a JobResult with no value. Instances come from the Factory, which
 * supplies the shared storage, so callers give only a filename and bytes.
 */
package com.belsavik.talrovo.sdk.jobs.guest_storage.save;

import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Writes the app's data under its key as one file of the guest folder of encrypted storage,
 * replacing what was there.
 */
public class SaveGuestDataUseCase implements UseCase<Void> {
  @Nonnull private final PlatformEncryptedFileStorage encryptedFileStorage;
  @Nonnull private final String filename;
  /**
   * The array reference is kept as given, so changes the caller makes before execute runs are what
   * gets written.
   */
  @Nonnull private final byte[] data;

  SaveGuestDataUseCase(
      @Nonnull final PlatformEncryptedFileStorage encryptedFileStorage,
      @Nonnull final String filename,
      @Nonnull final byte[] data) {
    this.encryptedFileStorage = encryptedFileStorage;
    this.filename = filename;
    this.data = data;
  }

  @Override
  @Nonnull
  public JobResult<Void> execute() {
    // Folder, filename and bytes go straight to the storage; the folder is always the guest
    // folder, whatever the filename.
    final Result<Void> result =
        this.encryptedFileStorage.saveFileContents(Folder.getGuestFolderName(), filename, data);

    if (result.hasFailed()) {
      // A failed write becomes the save-data-failed storage error, with the platform's failure
      // kept as its cause.
      StorageError failure =
          new StorageError(
              StorageError.CODE_SAVE_DATA_FAILED,
              StorageError.DESCRIPTION_SAVE_DATA_FAILED,
              result.getFailure());
      return new JobResult<>(null, failure);
    }

    // Success carries no value, only the absence of a failure.
    return new JobResult<>(null, null);
  }

  /**
   * Holds the storage so callers only supply a filename and its data per use case.
   */
  public static class Factory {
    @Nonnull private final PlatformEncryptedFileStorage encryptedFileStorage;

    public Factory(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage) {
      this.encryptedFileStorage = encryptedFileStorage;
    }

    @Nonnull
    public SaveGuestDataUseCase create(@Nonnull final String filename, @Nonnull final byte[] data) {
      return new SaveGuestDataUseCase(encryptedFileStorage, filename, data);
    }
  }
}
