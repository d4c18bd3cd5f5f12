/*
 * Persists a ticket's complete list of activation records as a JSON string in platform credential
 * storage. execute wraps the records in a TicketActivationRecordList, converts it with
 * JsonConverter and saves the text under a key built from a fixed prefix and the ticket id. A
 * conversion failure and a storage failure each end the run and come back as a write-failed
 * ActivationAccessError carrying the underlying error.
 */
package com.belsavik.talrovo.sdk.jobs.ticket_activation.save;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.ticket_activation.ActivationAccessError;
import com.belsavik.talrovo.sdk.internal.models.ticket_activation.TicketActivationRecordList;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;

public class SaveTicketActivationsJob implements Job<Void> {
    /**
     * Public so other code can build the same key; with ticket id "T1" the key is
     * "activations-T1".
     */
    public static final String ACTIVATIONS_STORAGE_KEY_PREFIX = "activations-";

    private final PlatformCredentialStorage credentialStorage;
    private final JsonConverter jsonConverter;
    private final String ticketId;
    /**
     * The full set to store; execute writes this list as given without reading what is already
     * stored under the key.
     */
    private final List<TicketActivationRecord> ticketActivationRecords;

    SaveTicketActivationsJob(
            PlatformCredentialStorage credentialStorage,
            JsonConverter jsonConverter,
            String ticketId,
            List<TicketActivationRecord> ticketActivationRecords) {
        this.credentialStorage = credentialStorage;
        this.jsonConverter = jsonConverter;
        this.ticketId = ticketId;
        this.ticketActivationRecords = ticketActivationRecords;
    }

    @Override
    @Nonnull
    public JobResult<Void> execute() {
        // Wrapped in TicketActivationRecordList, the type handed to the converter, even when the
        // caller already passed one, as SaveTicketActivationJob does.
        TicketActivationRecordList list = new TicketActivationRecordList(ticketActivationRecords);
        String json;
        try {
            json = jsonConverter.convert(list);
        } catch (JSONException exception) {
            // A JSONException becomes a JsonError holding only its message, which is then wrapped
            // like a storage failure.
            return notifyError(new JsonError(exception.getMessage()));
        }

        // String concatenation turns a null ticket id into the key "activations-null".
        String activationsKey = ACTIVATIONS_STORAGE_KEY_PREFIX + ticketId;

        Result<Void> result = credentialStorage.saveValueForKey(activationsKey, json);
        if (result.hasFailed()) {
            // The storage error is passed along inside the write-failed error rather than returned
            // directly.
            return notifyError(result.getFailure());
        }
        // Success carries neither a value nor a failure.
        return new JobResult<>(null, null);
    }

    private JobResult<Void> notifyError(Error error) {
        ActivationAccessError activationAccessError = new ActivationAccessError(
                ActivationAccessError.CODE_WRITE_FAILED,
                "Write failed",
                error);
        return new JobResult<>(null, activationAccessError);
    }

    /**
     * Binds storage and converter once, so each job needs only a ticket id and its records.
     */
    public static class Factory {
        private final PlatformCredentialStorage credentialStorage;
        private final JsonConverter jsonConverter;


        public Factory(
                PlatformCredentialStorage credentialStorage,
                JsonConverter jsonConverter) {
            this.credentialStorage = credentialStorage;
            this.jsonConverter = jsonConverter;
        }

        public SaveTicketActivationsJob create(
                String ticketId,
                List<TicketActivationRecord> ticketActivationRecords) {
            return new SaveTicketActivationsJob(credentialStorage,
                    jsonConverter,
                    ticketId,
                    ticketActivationRecords);
        }
    }
}
