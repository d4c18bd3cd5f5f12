/*
 * Deletes one named file from the guest folder of the platform's encrypted storage and turns the
 * storage Result into a JobResult with no value. The Factory keeps the storage, so each use case
 * needs only a filename.
 */
package com.belsavik.talrovo.sdk.jobs.guest_storage.delete;

import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Deletes one file of the guest folder of encrypted storage; deleting a key with no data succeeds.
 */
public class DeleteGuestDataUseCase implements UseCase<Void> {
  @Nonnull private final PlatformEncryptedFileStorage encryptedFileStorage;
  /**
   * Names a file within the guest folder only; the folder itself is not chosen by the caller.
   */
  @Nonnull private final String filename;

  DeleteGuestDataUseCase(
      @Nonnull final PlatformEncryptedFileStorage encryptedFileStorage,
      @Nonnull final String filename) {
    this.encryptedFileStorage = encryptedFileStorage;
    this.filename = filename;
  }

  @Override
  @Nonnull
  public JobResult<Void> execute() {
    // The folder is always the one Folder.getGuestFolderName gives, so this use case cannot touch
    // files outside guest storage.
    final Result<Void> result =
        this.encryptedFileStorage.deleteFile(Folder.getGuestFolderName(), filename);

    if (result.hasFailed()) {
      // A storage failure becomes the delete-data-failed storage error, keeping the platform's
      // failure as its cause.
      StorageError failure =
          new StorageError(
              StorageError.CODE_DELETE_DATA_FAILED,
              StorageError.DESCRIPTION_DELETE_DATA_FAILED,
              result.getFailure());
      return new JobResult<>(null, failure);
    }

    // Success carries no value, only the absence of a failure.
    return new JobResult<>(null, null);
  }

  public static class Factory {
    @Nonnull private final PlatformEncryptedFileStorage encryptedFileStorage;

    public Factory(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage) {
      this.encryptedFileStorage = encryptedFileStorage;
    }

    @Nonnull
    public DeleteGuestDataUseCase create(@Nonnull final String filename) {
      return new DeleteGuestDataUseCase(encryptedFileStorage, filename);
    }
  }
}
