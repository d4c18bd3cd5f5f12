/*
 * Reads the stored account file from the credentials folder, decodes it as UTF-8 JSON and converts
 * it to a UserAccount. A storage failure is passed on unchanged, and a JSON parse failure becomes
 * a JsonError. When storage reports no failure but returns no bytes, the result carries neither a
 * value nor a failure.
 */
package com.belsavik.talrovo.sdk.jobs.account.get;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.DeviceAccountFilenames;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Reads the account logged in on this device; none is a success holding null.
 */
public class GetUserAccountJob implements Job<UserAccount> {

    @Nonnull private final PlatformEncryptedFileStorage encryptedFileStorage;
    @Nonnull private final JsonConverter jsonConverter;

    public GetUserAccountJob(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage,
                             @Nonnull final JsonConverter jsonConverter) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.jsonConverter = jsonConverter;
    }

    @Nonnull
    @Override
    public JobResult<UserAccount> execute() {
        // Same folder and file name that SaveUserAccountJob writes and DeleteUserAccountJob
        // removes.
        final Result<byte[]> result = encryptedFileStorage.getFileContents(
                Folder.getCredentialsFolderName(), DeviceAccountFilenames.USER_ACCOUNT.fileName);
        // If storage succeeded with null contents, getFailure() is expected to be null too, giving
        // the success-with-null "nobody logged in" answer. If storage failed, its failure is
        // forwarded.
        if (result.hasFailed() || result.getSuccess() == null) {
            return new JobResult<>(null, result.getFailure());
        }
        try {
            // UTF-8 here matches the encoding SaveUserAccountJob uses when writing.
            return new JobResult<>(jsonConverter.convert(
                    new String(result.getSuccess(), StandardCharsets.UTF_8), UserAccount.class), null);
        } catch (final JSONException e) {
            // Only the exception message is kept in the JsonError.
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }
}
