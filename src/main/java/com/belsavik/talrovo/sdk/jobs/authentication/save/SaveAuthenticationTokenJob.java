/*
 * Converts the token to JSON, encodes it as UTF-8 and writes it to the token file in the
 * credentials folder. A conversion failure returns before the storage is touched. Both kinds of
 * failure become an AuthenticationTokenAccessError with code 900, with the failure kept as its
 * cause. GetAuthenticationTokenJob reads the file back with the same name and charset.
 */
package com.belsavik.talrovo.sdk.jobs.authentication.save;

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
 * Stores the session token, replacing any stored before.
 */
public class SaveAuthenticationTokenJob {

    @Nonnull private final PlatformEncryptedFileStorage encryptedFileStorage;
    @Nonnull private final JsonConverter jsonConverter;

    public SaveAuthenticationTokenJob(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage,
                                      @Nonnull final JsonConverter jsonConverter) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.jsonConverter = jsonConverter;
    }

    @Nonnull
    public JobResult<Void> saveToken(@Nonnull final AuthenticationToken authenticationToken) {
        // Declared before the try so the converted value can be used after it. The catch returns,
        // so json is always set by the time it is used.
        final String json;
        try {
            json = jsonConverter.convert(authenticationToken);
        } catch (final JSONException e) {
            // The return comes before any write, so the token file is left as it was.
            return notifyUnexpectedError(new JsonError(e.getMessage()));
        }
        final Result<Void> result = encryptedFileStorage.saveFileContents(Folder.getCredentialsFolderName(),
                DeviceAccountFilenames.AUTHENTICATION_TOKEN.fileName, json.getBytes(StandardCharsets.UTF_8));
        if (result.hasFailed()) {
            // A storage failure is kept as the cause of the 900 error.
            return notifyUnexpectedError(result.getFailure());
        }
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyUnexpectedError(final Error cause) {
        return new JobResult<>(null, new AuthenticationTokenAccessError(900, "Unexpected error", cause));
    }
}
