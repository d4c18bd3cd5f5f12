/*
 * Reads the decrypted bytes of one named file from the guest folder of encrypted file storage and
 * turns the storage Result into a JobResult. The Factory holds the storage and builds one use case
 * per filename. execute then makes a single getFileContents call and reports a failed read and a
 * missing file under two different StorageError codes.
 */
package com.belsavik.talrovo.sdk.jobs.guest_storage.get;

import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

public class GetGuestDataUseCase implements UseCase<byte[]> {
  @Nonnull private final PlatformEncryptedFileStorage encryptedFileStorage;
  @Nonnull private final String filename;

  /**
   * Package-private, so code outside this package obtains instances through Factory.create.
   */
  GetGuestDataUseCase(
      @Nonnull final PlatformEncryptedFileStorage encryptedFileStorage,
      @Nonnull final String filename) {
    this.encryptedFileStorage = encryptedFileStorage;
    this.filename = filename;
  }

  @Override
  @Nonnull
  public JobResult<byte[]> execute() {
    final Result<byte[]> result =
        this.encryptedFileStorage.getFileContents(Folder.getGuestFolderName(), filename);

    // Failure is checked before contents, so a failed read is reported as CODE_GET_DATA_FAILED
    // with the storage failure attached, not as missing data.
    if (result.hasFailed()) {
      StorageError failure =
          new StorageError(StorageError.CODE_GET_DATA_FAILED, result.getFailure());
      return new JobResult<>(null, failure);
    }

    // A successful read with null contents becomes CODE_NO_DATA_FOR_KEY, so a JobResult that did
    // not fail always carries non-null bytes.
    if (result.getSuccess() == null) {
      StorageError failure =
          new StorageError(
              StorageError.CODE_NO_DATA_FOR_KEY, "No data found for the given key");
      return new JobResult<>(null, failure);
    }

    return new JobResult<>(result.getSuccess(), null);
  }

  public static class Factory {
    @Nonnull private final PlatformEncryptedFileStorage encryptedFileStorage;

    public Factory(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage) {
      this.encryptedFileStorage = encryptedFileStorage;
    }

    @Nonnull
    public GetGuestDataUseCase create(@Nonnull final String filename) {
      return new GetGuestDataUseCase(encryptedFileStorage, filename);
    }
  }
}
