/*
 * Decides whether the local ticket store needs a fresh sync. shouldSync reads the stored sync
 * metadata once and runs three checks in order, returning true at the first one that holds. The
 * checks are: the last sync is older than MIN_SYNC_WAIT_TIME, the current session token differs
 * from the one recorded at the last sync, or any stored ticket has activation records. Failures
 * from the token repository or the activations job are turned into a ConvertedErrorException and
 * thrown, not treated as false.
 */
package com.belsavik.talrovo.sdk.jobs.wallet;

import com.belsavik.talrovo.sdk.error.ConvertedErrorException;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.LocalTicketsMetadata;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.ticket.LocalTicketsMetadataRepository;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import java.util.List;

import javax.annotation.Nonnull;

public class ShouldSyncJob {

    /**
     * It is in the same units as CurrentTimeProvider.provide() and the stored timestamp, because
     * the check below adds it directly to that timestamp.
     */
    static final Long MIN_SYNC_WAIT_TIME = 7_200_000L;// 2 hours

    @Nonnull private final AuthenticationTokenRepository authenticationTokenRepository;
    @Nonnull private final CurrentTimeProvider currentTimeProvider;
    @Nonnull private final ExceptionToErrorConverter errorConverter;
    @Nonnull private final GetTicketActivationsJob getTicketActivationsJob;
    @Nonnull private final LocalTicketsMetadataRepository localTicketsMetadataRepository;

    ShouldSyncJob(
        @Nonnull final AuthenticationTokenRepository authenticationTokenRepository,
        @Nonnull final CurrentTimeProvider currentTimeProvider,
        @Nonnull final ExceptionToErrorConverter errorConverter,
        @Nonnull final GetTicketActivationsJob getTicketActivationsJob,
        @Nonnull final LocalTicketsMetadataRepository localTicketsMetadataRepository
    ) {
        this.authenticationTokenRepository = authenticationTokenRepository;
        this.currentTimeProvider = currentTimeProvider;
        this.errorConverter = errorConverter;
        this.getTicketActivationsJob = getTicketActivationsJob;
        this.localTicketsMetadataRepository = localTicketsMetadataRepository;
    }

    /**
     * The checks short-circuit. The per-ticket activation lookups, and any errors they throw, are
     * reached only when the last sync is recent and the token is unchanged.
     */
    public boolean shouldSync() throws ConvertedErrorException {
        final LocalTicketsMetadata localTicketsMetadata = localTicketsMetadataRepository.getLocalTicketsMetadata();

        if (hasEnoughTimePassedSinceLastSync(localTicketsMetadata)) {
            return true;
        }

        if (hasSessionTokenChangedSinceLastSync(localTicketsMetadata)) {
            return true;
        }

        if (hasUnSyncedActivations(localTicketsMetadata)) {
            return true;
        }

        return false;
    }

    private boolean hasUnSyncedActivations(@Nonnull final LocalTicketsMetadata localTicketsMetadata)
        throws ConvertedErrorException {
        // Returns true at the first ticket with one or more activation records, and an empty
        // ticket list yields false. A failed lookup throws at once, even if a later ticket would
        // have returned true.
        for (final String ticketId : localTicketsMetadata.getTicketIds()) {
            final JobResult<List<TicketActivationRecord>> ticketActivationsResult = getTicketActivationsJob
                .execute(ticketId);

            if (ticketActivationsResult.hasFailed()) {
                throw errorConverter.convertErrorToException(ticketActivationsResult.getFailure());
            } else if (ticketActivationsResult.getSuccess().size() > 0) {
                return true;
            }
        }

        return false;
    }

    private boolean hasEnoughTimePassedSinceLastSync(@Nonnull final LocalTicketsMetadata localTicketsMetadata) {
        final Long lastSynchronisationTimestamp = localTicketsMetadata.getLastSynchronisationTimestamp();
        // The comparison is strictly greater. With a last sync at 1,000,000 the threshold is
        // 8,200,000, so a current time of exactly 8,200,000 returns false and 8,200,001 returns
        // true.
        return currentTimeProvider.provide() > (lastSynchronisationTimestamp + MIN_SYNC_WAIT_TIME);
    }

    private boolean hasSessionTokenChangedSinceLastSync(@Nonnull final LocalTicketsMetadata localTicketsMetadata)
        throws ConvertedErrorException {
        final String lastSyncSessionToken = localTicketsMetadata.getLastSynchronisationSessionToken();
        final JobResult<AuthenticationToken> tokenJobResult = authenticationTokenRepository.getToken();

        if (tokenJobResult.hasFailed()) {
            throw errorConverter.convertErrorToException(tokenJobResult.getFailure());
        }

        final AuthenticationToken currentLocalToken = tokenJobResult.getSuccess();

        // Having no current token counts as a change. Otherwise the token text is compared with
        // the stored one, so a stored null with a present token also counts as changed.
        return currentLocalToken == null || !currentLocalToken.getToken().equals(lastSyncSessionToken);
    }
}
