/*
 * Runs the checks an activation must pass. If they all hold, it stores a new activation record
 * and, when the platform knows one, the device's last location. The ticket is read through
 * GetTicketJob, its activation count is tested by HasRemainingActivationsPredicate, and its usage
 * period is worked out by UsagePeriodProcessorJob. The first check that fails ends the job with an
 * ActivationError, and nothing is written. The record goes through a SaveTicketActivationJob built
 * for this one ticket; only after that save succeeds is the location stored, under the same ticket
 * id and timestamp. Factory holds the shared collaborators and binds a ticket id to each job it
 * creates.
 */
package com.belsavik.talrovo.sdk.jobs.ticket_activation.activate;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket_activation.ActivationError;
import com.belsavik.talrovo.sdk.internal.models.geolocation.GeolocationData;
import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket_activation.TicketActivationExtraInfo;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.talrovo.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.TicketActivationExtraInfoStorage;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.save.SaveTicketActivationJob;
import com.belsavik.talrovo.sdk.models.ticket.UsagePeriodInfo;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Activates a ticket now, on the device: the activation is recorded, with where the device was if
 * that is known, and reaches the broker with the next sync. Only a live ticket with an activation
 * left and inside its usage period can be activated.
 */
public class ActivateTicketJob implements Job<Void> {

    /**
     * Asked for the ticket on every execute, so a job built earlier still checks the ticket as
     * GetTicketJob returns it at run time.
     */
    private final GetTicketJob getTicketJob;
    private final HasRemainingActivationsPredicate hasRemainingActivationsPredicate;
    private final UsagePeriodProcessorJob usagePeriodProcessorJob;
    /**
     * A factory rather than a job, because each save is built for one ticket id and one record.
     */
    private final SaveTicketActivationJob.Factory saveTicketActivationJobFactory;
    private final TicketActivationExtraInfoStorage ticketActivationExtraInfoStorage;
    private final PlatformGeolocationService platformGeolocationService;
    private final CurrentTimeProvider currentTimeProvider;
    /**
     * The one ticket this job activates, fixed when Factory.create builds the job.
     */
    private final String ticketId;

    /**
     * Package-private, so code outside this package gets instances from Factory.
     */
    ActivateTicketJob(final GetTicketJob getTicketJob,
                      final HasRemainingActivationsPredicate hasRemainingActivationsPredicate,
                      final UsagePeriodProcessorJob usagePeriodProcessorJob,
                      final SaveTicketActivationJob.Factory saveTicketActivationJobFactory,
                      final TicketActivationExtraInfoStorage ticketActivationExtraInfoStorage,
                      final PlatformGeolocationService platformGeolocationService,
                      final CurrentTimeProvider currentTimeProvider,
                      final String ticketId) {
        this.getTicketJob = getTicketJob;
        this.hasRemainingActivationsPredicate = hasRemainingActivationsPredicate;
        this.usagePeriodProcessorJob = usagePeriodProcessorJob;
        this.saveTicketActivationJobFactory = saveTicketActivationJobFactory;
        this.ticketActivationExtraInfoStorage = ticketActivationExtraInfoStorage;
        this.platformGeolocationService = platformGeolocationService;
        this.currentTimeProvider = currentTimeProvider;
        this.ticketId = ticketId;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // A ticket that cannot be loaded is reported as an invalid ticket, and the load failure is
        // kept as the cause.
        final JobResult<Ticket> ticketResult = getTicketJob.execute(ticketId);
        if (ticketResult.hasFailed()) {
            return notifyError(ActivationError.CODE_INVALID_TICKET, ActivationError.DESCRIPTION_INVALID_TICKET,
                    ticketResult.getFailure());
        }
        final Ticket ticket = ticketResult.getSuccess();
        final ActivationDetails activationDetails = ticket.getActivationDetails();
        // The activation rules are checked before the state, which a ticket breaking one of them
        // would show only as used or unusable.
        if (!hasRemainingActivationsPredicate.test(activationDetails)) {
            return notifyError(ActivationError.CODE_ACTIVATION_LIMIT_EXCEEDED,
                    ActivationError.DESCRIPTION_ACTIVATION_LIMIT_EXCEEDED, null);
        }
        // The usage period is worked out for the ticket as loaded. Failing to work it out is
        // treated like a missing ticket, as an invalid ticket.
        final JobResult<UsagePeriodInfo> usagePeriodResult = usagePeriodProcessorJob.execute(ticket);
        if (usagePeriodResult.hasFailed()) {
            return notifyError(ActivationError.CODE_INVALID_TICKET, ActivationError.DESCRIPTION_INVALID_TICKET,
                    usagePeriodResult.getFailure());
        }
        // A period that was computed but does not contain the present is a separate refusal from
        // failing to compute it, and it has its own code.
        if (!usagePeriodResult.getSuccess().isInUsagePeriod()) {
            return notifyError(ActivationError.CODE_NOT_IN_USAGE_PERIOD,
                    ActivationError.DESCRIPTION_NOT_IN_USAGE_PERIOD, null);
        }
        // Only a live state passes, so any other state is refused even when every activation rule
        // above held.
        if (!ticket.getState().isLive()) {
            return notifyError(ActivationError.CODE_INVALID_STATE, ActivationError.DESCRIPTION_INVALID_STATE, null);
        }

        // One timestamp serves both the activation record and the location entry, so the two can
        // be matched by ticket id and time.
        final long now = currentTimeProvider.provide();
        // The record carries the count after this activation. A ticket with 2 of 3 activations
        // used passes the predicate, as 2 < 3, and is saved with 3.
        final JobResult<Void> saveResult = saveTicketActivationJobFactory
                .create(ticketId, new TicketActivationRecord(ticketId, now, activationDetails.getActivations() + 1))
                .execute();
        if (saveResult.hasFailed()) {
            // A save failure is passed back as the save job gave it, not wrapped in an
            // ActivationError like the refusals above.
            return saveResult;
        }
        // Where the device was is extra to the activation, which stands without it.
        final GeolocationData location = platformGeolocationService.getLastKnownLocation();
        // Without a last known location, nothing more is written for this activation.
        if (location != null) {
            ticketActivationExtraInfoStorage.saveTicketActivationExtraInfo(
                    ticketId, now, new TicketActivationExtraInfo(location));
        }
        // A result with neither a value nor a failure is the success of a Void job.
        return new JobResult<>(null, null);
    }

    /**
     * Wraps a refusal in an ActivationError. The cause is null when a rule refused the ticket, and
     * holds the lower job's failure otherwise.
     */
    @Nonnull
    private JobResult<Void> notifyError(final Integer code, final String description, @Nullable final Error cause) {
        return new JobResult<>(null, new ActivationError(code, description, cause));
    }

    /**
     * Holds the collaborators shared by every activation and makes one job per ticket id.
     */
    public static class Factory {

        private final GetTicketJob getTicketJob;
        private final HasRemainingActivationsPredicate hasRemainingActivationsPredicate;
        private final UsagePeriodProcessorJob usagePeriodProcessorJob;
        private final SaveTicketActivationJob.Factory saveTicketActivationJobFactory;
        private final TicketActivationExtraInfoStorage ticketActivationExtraInfoStorage;
        private final PlatformGeolocationService platformGeolocationService;
        private final CurrentTimeProvider currentTimeProvider;

        public Factory(final GetTicketJob getTicketJob,
                       final HasRemainingActivationsPredicate hasRemainingActivationsPredicate,
                       final UsagePeriodProcessorJob usagePeriodProcessorJob,
                       final SaveTicketActivationJob.Factory saveTicketActivationJobFactory,
                       final TicketActivationExtraInfoStorage ticketActivationExtraInfoStorage,
                       final PlatformGeolocationService platformGeolocationService,
                       final CurrentTimeProvider currentTimeProvider) {
            this.getTicketJob = getTicketJob;
            this.hasRemainingActivationsPredicate = hasRemainingActivationsPredicate;
            this.usagePeriodProcessorJob = usagePeriodProcessorJob;
            this.saveTicketActivationJobFactory = saveTicketActivationJobFactory;
            this.ticketActivationExtraInfoStorage = ticketActivationExtraInfoStorage;
            this.platformGeolocationService = platformGeolocationService;
            this.currentTimeProvider = currentTimeProvider;
        }

        @Nonnull
        public ActivateTicketJob create(@Nonnull final String ticketId) {
            return new ActivateTicketJob(getTicketJob, hasRemainingActivationsPredicate, usagePeriodProcessorJob,
                    saveTicketActivationJobFactory, ticketActivationExtraInfoStorage, platformGeolocationService,
                    currentTimeProvider, ticketId);
        }
    }
}
