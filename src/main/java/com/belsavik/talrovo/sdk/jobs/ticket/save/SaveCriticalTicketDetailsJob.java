/*
 * Serializes a ticket's activation details to JSON and writes the text to credential storage under
 * a key made of a fixed prefix and the ticket id, so each ticket has exactly one backup key. Null
 * details return success without touching storage. A JSON failure stops before storage is reached.
 * JSON and storage failures come back as the same backup-saving ticket access error, with the
 * original error kept as its cause.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.save;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * Keeps a backup of a ticket's activation details in credential storage, apart from the ticket
 * file, so activations already used are not lost when the file is older than them.
 */
public class SaveCriticalTicketDetailsJob {

    /**
     * Prefix plus the ticket id forms the key; for example, id abc123 gives
     * criticalTicketDetails-abc123. Any reader of the backup must build the key the same way.
     */
    public static final String CRITICAL_DETAILS_KEY_PREFIX = "criticalTicketDetails-";

    private final PlatformCredentialStorage credentialStorage;
    private final JsonConverter jsonConverter;

    public SaveCriticalTicketDetailsJob(final PlatformCredentialStorage credentialStorage,
                                        final JsonConverter jsonConverter) {
        this.credentialStorage = credentialStorage;
        this.jsonConverter = jsonConverter;
    }

    /**
     * A ticket without activation details has nothing to back up.
     */
    @Nonnull
    public JobResult<Void> execute(@Nonnull final String ticketId,
                                   @Nullable final ActivationDetails activationDetails) {
        if (activationDetails == null) {
            return new JobResult<>(null, null);
        }
        final String json;
        try {
            // A JSONException is reduced to a JsonError holding only its message.
            json = jsonConverter.convert(activationDetails);
        } catch (final JSONException e) {
            return notifyError(new JsonError(e.getMessage()));
        }
        // The JSON text itself is stored as the value. Saving again for the same ticket id uses
        // the same key.
        final Result<Void> result = credentialStorage.saveValueForKey(CRITICAL_DETAILS_KEY_PREFIX + ticketId, json);
        if (result.hasFailed()) {
            return notifyError(result.getFailure());
        }
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(@Nonnull final Error cause) {
        // Both failure paths share one code and description, so only the cause tells a JSON
        // failure from a storage failure.
        return new JobResult<>(null, new TicketAccessError(TicketAccessError.CODE_FAILED_SAVING_BACKUP_DATA,
                TicketAccessError.DESCRIPTION_FAILED_SAVING_BACKUP_DATA, cause));
    }
}
