/*
 * Loads a ticket's activation records from the platform credential storage. They are kept there as
 * one JSON string, under a key made of SaveTicketActivationsJob's prefix and the ticket id. A
 * missing value is not an error. A storage failure and a JSON string that cannot be parsed both
 * come back as an ActivationAccessError with the read-failed code.
 */
package com.belsavik.talrovo.sdk.jobs.ticket_activation.get;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.ticket_activation.ActivationAccessError;
import com.belsavik.talrovo.sdk.internal.models.ticket_activation.TicketActivationRecordList;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.save.SaveTicketActivationsJob;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Reads a ticket's activations not yet sent to the broker, in the order they were made; a ticket
 * with none stored has an empty list.
 */
public class GetTicketActivationsJob {

    private final PlatformCredentialStorage credentialStorage;
    private final JsonConverter jsonConverter;

    public GetTicketActivationsJob(final PlatformCredentialStorage credentialStorage,
                                   final JsonConverter jsonConverter) {
        this.credentialStorage = credentialStorage;
        this.jsonConverter = jsonConverter;
    }

    @Nonnull
    public JobResult<List<TicketActivationRecord>> execute(@Nonnull final String ticketId) {
        // The key must match the one SaveTicketActivationsJob writes under, so its prefix constant
        // is used here.
        final Result<String> result = credentialStorage.getValueForKey(
                SaveTicketActivationsJob.ACTIVATIONS_STORAGE_KEY_PREFIX + ticketId);
        if (result.hasFailed()) {
            return notifyError(result.getFailure());
        }
        // A successful read with no value means nothing was stored for the ticket. The empty list
        // returned is immutable, so a caller that changes it must copy it first.
        if (result.getSuccess() == null) {
            return new JobResult<>(Collections.<TicketActivationRecord>emptyList(), null);
        }
        try {
            final List<TicketActivationRecord> records =
                    jsonConverter.convert(result.getSuccess(), TicketActivationRecordList.class);
            return new JobResult<>(records, null);
        } catch (final JSONException e) {
            // Only the exception's message is kept, in the JsonError that becomes the cause.
            return notifyError(new JsonError(e.getMessage()));
        }
    }

    @Nonnull
    private JobResult<List<TicketActivationRecord>> notifyError(@Nonnull final Error cause) {
        return new JobResult<>(null, new ActivationAccessError(ActivationAccessError.CODE_READ_FAILED,
                ActivationAccessError.DESCRIPTION_READ_FAILED, cause));
    }
}
