/*
 * Looks up the backed-up activation details of one ticket in the platform credential storage,
 * under the save job's key prefix followed by the ticket id, and parses the JSON it finds. A
 * storage failure or a JSON parse error becomes a TicketAccessError for failed backup reads, with
 * the original error as its cause. Factory holds the storage and the converter, so each job it
 * makes is bound to one ticket id.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.save.SaveCriticalTicketDetailsJob;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Reads the backup of a ticket's activation details; a ticket with none gives a null success.
 */
public class GetCriticalTicketDetailsJob implements Job<ActivationDetails> {

    private final PlatformCredentialStorage credentialStorage;
    private final JsonConverter jsonConverter;
    /**
     * Fixed for the job's life, so each ticket needs its own job; GetTicketJob makes a new one
     * through the Factory every time it loads a ticket.
     */
    private final String ticketId;

    GetCriticalTicketDetailsJob(final PlatformCredentialStorage credentialStorage,
                                final JsonConverter jsonConverter,
                                final String ticketId) {
        this.credentialStorage = credentialStorage;
        this.jsonConverter = jsonConverter;
        this.ticketId = ticketId;
    }

    @Nonnull
    @Override
    public JobResult<ActivationDetails> execute() {
        final Result<String> result = credentialStorage.getValueForKey(
                SaveCriticalTicketDetailsJob.CRITICAL_DETAILS_KEY_PREFIX + ticketId);
        // Checked before the success value, as a failed result has nothing to parse.
        if (result.hasFailed()) {
            return notifyError(result.getFailure());
        }
        // A missing backup is not an error: the caller gets a null success and GetTicketJob then
        // keeps the ticket's own activation details.
        if (result.getSuccess() == null) {
            return new JobResult<>(null, null);
        }
        try {
            return new JobResult<>(jsonConverter.convert(result.getSuccess(), ActivationDetails.class), null);
        } catch (final JSONException e) {
            // Only JSONException is caught here; its message is kept in a JsonError that becomes
            // the cause.
            return notifyError(new JsonError(e.getMessage()));
        }
    }

    @Nonnull
    private JobResult<ActivationDetails> notifyError(@Nonnull final Error cause) {
        // Both failure paths share this code and description, so callers can tell a storage
        // failure from bad JSON only through the cause.
        return new JobResult<>(null, new TicketAccessError(TicketAccessError.CODE_FAILED_READING_BACKUP_DATA,
                TicketAccessError.DESCRIPTION_FAILED_READING_BACKUP_DATA, cause));
    }

    public static class Factory {

        private final PlatformCredentialStorage credentialStorage;
        private final JsonConverter jsonConverter;

        public Factory(final PlatformCredentialStorage credentialStorage, final JsonConverter jsonConverter) {
            this.credentialStorage = credentialStorage;
            this.jsonConverter = jsonConverter;
        }

        @Nonnull
        public GetCriticalTicketDetailsJob create(@Nonnull final String ticketId) {
            // Each call makes a new job, so no state is shared between reads of different tickets.
            return new GetCriticalTicketDetailsJob(credentialStorage, jsonConverter, ticketId);
        }
    }
}
