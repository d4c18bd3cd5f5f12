/*
 * Reads and rewrites one stored record of local ticket metadata: the ticket ids, a storage
 * version, and the session token and timestamp of the last synchronisation. Every getter runs the
 * get job afresh and keeps no cache, so two getters called in a row can see different stored
 * states. Each update first reads the current record, builds a new LocalTicketsMetadata that
 * replaces some fields and copies the rest, then hands it to the save job. Any failed job result
 * is turned into a ConvertedErrorException by the shared error converter.
 */
package com.belsavik.talrovo.sdk.jobs.ticket;

import com.belsavik.talrovo.sdk.error.ConvertedErrorException;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.LocalTicketsMetadata;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketsMetadataJob;
import com.belsavik.talrovo.sdk.jobs.ticket.save.SaveTicketsMetadataJob;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LocalTicketsMetadataRepository {

    @Nonnull
    private final GetTicketsMetadataJob getTicketsMetadataJob;

    @Nonnull
    private final SaveTicketsMetadataJob saveTicketsMetadataJob;

    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;

    @Nonnull
    private final ExceptionToErrorConverter errorConverter;

    /**
     * Package-private, so instances are created from inside this package.
     */
    LocalTicketsMetadataRepository(@Nonnull final GetTicketsMetadataJob getTicketsMetadataJob,
                                   @Nonnull final SaveTicketsMetadataJob saveTicketsMetadataJob,
                                   @Nonnull final CurrentTimeProvider currentTimeProvider,
                                   @Nonnull final ExceptionToErrorConverter errorConverter) {
        this.getTicketsMetadataJob = getTicketsMetadataJob;
        this.saveTicketsMetadataJob = saveTicketsMetadataJob;
        this.currentTimeProvider = currentTimeProvider;
        this.errorConverter = errorConverter;
    }

    @Nonnull
    public Date getLastSynchronisationDate() throws ConvertedErrorException {
        // The stored timestamp is treated as milliseconds since the epoch, the unit the Date(long)
        // constructor expects.
        return new Date(getLastSynchronisationTimestamp());
    }

    /**
     * Runs a full metadata read for this single field; any other getter called afterwards reads
     * again.
     */
    public long getLastSynchronisationTimestamp() throws ConvertedErrorException {
        return getLocalTicketsMetadata().getLastSynchronisationTimestamp();
    }

    @Nullable
    public String getLastSynchronisationSessionToken() throws ConvertedErrorException {
        return getLocalTicketsMetadata().getLastSynchronisationSessionToken();
    }

    @Nonnull
    public List<String> getTicketIds() throws ConvertedErrorException {
        return getLocalTicketsMetadata().getTicketIds();
    }

    public int getTicketStorageVersion() throws ConvertedErrorException {
        return getLocalTicketsMetadata().getTicketStorageVersion();
    }

    /**
     * Keeps the stored ticket ids and storage version, replaces the session token (a null argument
     * stores null), and stamps the record with the value from currentTimeProvider at the time of
     * the call.
     */
    public void updateLastSynchronisationSessionTokenAndTimestamp(@Nullable final String sessionToken)
            throws ConvertedErrorException {
        final LocalTicketsMetadata localTicketsMetadata = getLocalTicketsMetadata();

        final LocalTicketsMetadata metadata = new LocalTicketsMetadata(
                localTicketsMetadata.getTicketIds(),
                localTicketsMetadata.getTicketStorageVersion(),
                sessionToken,
                currentTimeProvider.provide());

        // The write replaces the whole record, so any field not set above keeps only the value
        // that was read at the start of this method.
        JobResult<Void> result = saveTicketsMetadataJob.execute(metadata);
        // When the save fails, the exception is thrown before returning, so the caller never sees
        // a silent failure.
        if (result.hasFailed()) {
            throw errorConverter.convertErrorToException(result.getFailure());
        }
    }

    /**
     * Replaces only the ticket list and carries over the storage version, session token and
     * timestamp that were read first.
     */
    public void updateTicketIds(@Nonnull final List<String> ticketIds) throws ConvertedErrorException {
        final LocalTicketsMetadata localTicketsMetadata = getLocalTicketsMetadata();
        
        final LocalTicketsMetadata metadata = new LocalTicketsMetadata(
                ticketIds,
                localTicketsMetadata.getTicketStorageVersion(),
                localTicketsMetadata.getLastSynchronisationSessionToken(),
                localTicketsMetadata.getLastSynchronisationTimestamp());

        JobResult<Void> result = saveTicketsMetadataJob.execute(metadata);
        if (result.hasFailed()) {
            throw errorConverter.convertErrorToException(result.getFailure());
        }
    }

    /**
     * Like the single-argument overload, but it also replaces the storage version, for example to
     * record ids written in a newer storage layout.
     */
    public void updateTicketIds(@Nonnull final List<String> ticketIds,
                                final int ticketStorageVersion)
            throws ConvertedErrorException {
        final LocalTicketsMetadata localTicketsMetadata = getLocalTicketsMetadata();

        final LocalTicketsMetadata metadata = new LocalTicketsMetadata(
                ticketIds,
                ticketStorageVersion,
                localTicketsMetadata.getLastSynchronisationSessionToken(),
                localTicketsMetadata.getLastSynchronisationTimestamp());

        JobResult<Void> result = saveTicketsMetadataJob.execute(metadata);
        if (result.hasFailed()) {
            throw errorConverter.convertErrorToException(result.getFailure());
        }
    }

    /**
     * Every other method in this class gets its data through this one.
     */
    @Nonnull
    public LocalTicketsMetadata getLocalTicketsMetadata() throws ConvertedErrorException {
        JobResult<LocalTicketsMetadata> result = getTicketsMetadataJob.execute();
        if (result.hasFailed()) {
            throw errorConverter.convertErrorToException(result.getFailure());
        }

        // getSuccess is reached only when hasFailed returned false.
        return result.getSuccess();
    }

}
