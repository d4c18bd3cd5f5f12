/*
 * Reads the token file's bytes from the credentials folder, decodes them as UTF-8 JSON and
 * converts them into an AuthenticationToken. Null contents become a success holding null. A
 * storage or parsing failure becomes an AuthenticationTokenAccessError with code 900, with the
 * failure kept as its cause. It reads what SaveAuthenticationTokenJob writes, using the same file
 * name and charset.
 */
package com.belsavik.talrovo.sdk.jobs.authentication.get;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.authentication.AuthenticationTokenAccessError;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.DeviceAccountFilenames;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Reads the stored session token; none stored is a success holding null.
 */
public class GetAuthenticationTokenJob {

    @Nonnull private final PlatformEncryptedFileStorage encryptedFileStorage;
    @Nonnull private final JsonConverter jsonConverter;

    public GetAuthenticationTokenJob(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage,
                                     @Nonnull final JsonConverter jsonConverter) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.jsonConverter = jsonConverter;
    }

    @Nonnull
    public JobResult<AuthenticationToken> getToken() {
        final Result<byte[]> result = encryptedFileStorage.getFileContents(
                Folder.getCredentialsFolderName(), DeviceAccountFilenames.AUTHENTICATION_TOKEN.fileName);
        if (result.hasFailed()) {
            return notifyUnexpectedError(result.getFailure());
        }
        // Null contents mean no token, and they are returned as a success rather than a failure;
        // ProcessBadAuthenticationTokenJob treats that as nothing to process.
        if (result.getSuccess() == null) {
            return new JobResult<>(null, null);
        }
        try {
            // The bytes must be decoded as UTF-8 to match the charset the save job encodes with.
            return new JobResult<>(jsonConverter.convert(
                    new String(result.getSuccess(), StandardCharsets.UTF_8), AuthenticationToken.class), null);
        } catch (final JSONException e) {
            // Only JSONException is caught here, and its message is carried over into the
            // JsonError.
            return notifyUnexpectedError(new JsonError(e.getMessage()));
        }
    }

    @Nonnull
    private JobResult<AuthenticationToken> notifyUnexpectedError(final Error cause) {
        return new JobResult<>(null, new AuthenticationTokenAccessError(900, "Unexpected error", cause));
    }
}
