/*
 * Loads one ticket through ReadTicketJob and brings its activation details up to date in a fixed
 * order. The backed-up critical details are merged first, then the activation records not yet
 * synced, then the usage period is worked out, followed by the activation end, state, expected and
 * actual finalization and route. The start, end and first-activation updaters move a value only
 * one way. Each unsynced record adds one to the count on top of the merged count, so the count
 * depends on this order. Any failing step stops the load and its error is returned; on success the
 * same ticket object, changed in place, is the result.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.talrovo.sdk.jobs.ticket.state.GetTicketStateFunction;
import com.belsavik.talrovo.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.models.ticket.UsagePeriodInfo;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Loads a stored ticket and brings it up to date on the device: its activations from the backed-up
 * details and from the activations not yet synced, then the state, finalisation times and route
 * stations that follow from them. A ticket of another account or device is refused.
 */
public class GetTicketJob {

    private final UsagePeriodProcessorJob usagePeriodProcessorJob;
    private final ReadTicketJob readTicketJob;
    private final GetTicketStateFunction getTicketStateFunction;
    /**
     * A factory, as each backup read job is bound to one ticket id.
     */
    private final GetCriticalTicketDetailsJob.Factory getCriticalTicketDetailsJobFactory;
    private final GetTicketActivationsJob getTicketActivationsJob;
    private final ActivationEndTimestampUpdater activationEndTimestampUpdater;
    private final ActivationsCountIncrementer activationsCountIncrementer;
    private final ActivationsCountUpdater activationsCountUpdater;
    private final ActivationStartTimestampUpdater activationStartTimestampUpdater;
    private final FirstActivationTimestampUpdater firstActivationTimestampUpdater;
    private final FinalizationTimestampUpdater finalizationTimestampUpdater;
    private final ExpectedFinalizationTimestampUpdater expectedFinalizationTimestampUpdater;
    private final RouteUpdater routeUpdater;
    private final GetUserAccountJob getUserAccountJob;
    private final GetAppIdJob getAppIdJob;

    public GetTicketJob(final UsagePeriodProcessorJob usagePeriodProcessorJob,
                        final ReadTicketJob readTicketJob,
                        final GetTicketStateFunction getTicketStateFunction,
                        final GetCriticalTicketDetailsJob.Factory getCriticalTicketDetailsJobFactory,
                        final GetTicketActivationsJob getTicketActivationsJob,
                        final ActivationEndTimestampUpdater activationEndTimestampUpdater,
                        final ActivationsCountIncrementer activationsCountIncrementer,
                        final ActivationsCountUpdater activationsCountUpdater,
                        final ActivationStartTimestampUpdater activationStartTimestampUpdater,
                        final FirstActivationTimestampUpdater firstActivationTimestampUpdater,
                        final FinalizationTimestampUpdater finalizationTimestampUpdater,
                        final ExpectedFinalizationTimestampUpdater expectedFinalizationTimestampUpdater,
                        final RouteUpdater routeUpdater,
                        final GetUserAccountJob getUserAccountJob,
                        final GetAppIdJob getAppIdJob) {
        this.usagePeriodProcessorJob = usagePeriodProcessorJob;
        this.readTicketJob = readTicketJob;
        this.getTicketStateFunction = getTicketStateFunction;
        this.getCriticalTicketDetailsJobFactory = getCriticalTicketDetailsJobFactory;
        this.getTicketActivationsJob = getTicketActivationsJob;
        this.activationEndTimestampUpdater = activationEndTimestampUpdater;
        this.activationsCountIncrementer = activationsCountIncrementer;
        this.activationsCountUpdater = activationsCountUpdater;
        this.activationStartTimestampUpdater = activationStartTimestampUpdater;
        this.firstActivationTimestampUpdater = firstActivationTimestampUpdater;
        this.finalizationTimestampUpdater = finalizationTimestampUpdater;
        this.expectedFinalizationTimestampUpdater = expectedFinalizationTimestampUpdater;
        this.routeUpdater = routeUpdater;
        this.getUserAccountJob = getUserAccountJob;
        this.getAppIdJob = getAppIdJob;
    }

    @Nonnull
    public JobResult<Ticket> execute(@Nonnull final String ticketId) {
        // Tickets of another account or device are refused on this path.
        return execute(ticketId, false);
    }

    /**
     * @param includeOtherOwnersTicket gives a ticket of another account or device too, as the sync
     *                                 must tell the broker of every ticket the device holds
     */
    @Nonnull
    public JobResult<Ticket> execute(@Nonnull final String ticketId, final boolean includeOtherOwnersTicket) {
        // A read failure is returned as it is, without a TicketAccessError wrapper.
        final JobResult<Ticket> readResult = readTicketJob.execute(ticketId);
        if (readResult.hasFailed()) {
            return readResult;
        }
        final Ticket ticket = readResult.getSuccess();
        // Every later step reads or writes the activation details, so a ticket without them is
        // refused with a missing-field error before the ownership check.
        if (ticket.getActivationDetails() == null) {
            return new JobResult<>(null, new TicketAccessError(TicketAccessError.CODE_MISSING_FIELD,
                    "Missing activation details"));
        }

        // The check is skipped when other owners' tickets are included, so such a ticket is still
        // merged and updated in full.
        if (!includeOtherOwnersTicket) {
            final JobResult<Boolean> belongsResult = belongsToThisDevice(ticket);
            if (belongsResult.hasFailed()) {
                // A failure looking up the account or the app id becomes an unable-to-read error,
                // with the lookup failure as its cause.
                return new JobResult<>(null, new TicketAccessError(TicketAccessError.CODE_UNABLE_TO_READ,
                        TicketAccessError.DESCRIPTION_UNABLE_TO_READ, belongsResult.getFailure()));
            }
            if (!belongsResult.getSuccess()) {
                return new JobResult<>(null, new TicketAccessError(TicketAccessError.CODE_TICKET_BELONGS_TO_DIFFERENT_ACCOUNT,
                        TicketAccessError.DESCRIPTION_TICKET_BELONGS_TO_DIFFERENT_ACCOUNT));
            }
        }

        // The backup may hold activations the stored ticket is older than.
        final JobResult<ActivationDetails> criticalResult =
                getCriticalTicketDetailsJobFactory.create(ticketId).execute();
        // A failed backup read stops the load even though the ticket itself was read; a missing
        // backup does not.
        if (criticalResult.hasFailed()) {
            return new JobResult<>(null, criticalResult.getFailure());
        }
        final ActivationDetails critical = criticalResult.getSuccess();
        // Merged value by value: the count only rises, start and end only move later and the first
        // activation only moves earlier; e.g. stored count 1 and backup count 2 give 2.
        if (critical != null) {
            activationsCountUpdater.accept(ticket, critical.getActivations());
            activationStartTimestampUpdater.accept(ticket, critical.getActivationStartTimestamp());
            activationEndTimestampUpdater.accept(ticket, critical.getActivationEndTimestamp());
            firstActivationTimestampUpdater.accept(ticket, critical.getFirstActivationTimestamp());
        }

        final JobResult<List<TicketActivationRecord>> activationsResult = getTicketActivationsJob.execute(ticketId);
        if (activationsResult.hasFailed()) {
            return new JobResult<>(null, activationsResult.getFailure());
        }
        final List<TicketActivationRecord> activationRecords = activationsResult.getSuccess();
        // Each record adds one to the count; e.g. backup count 2 plus one record gives 3, so a
        // record already counted in the backup would be counted twice. Each record's time can also
        // move the latest start later and the first activation earlier.
        for (final TicketActivationRecord activationRecord : activationRecords) {
            activationsCountIncrementer.accept(ticket);
            activationStartTimestampUpdater.accept(ticket, activationRecord.getTimestamp());
            firstActivationTimestampUpdater.accept(ticket, activationRecord.getTimestamp());
        }
        // Set from the records alone, so a ticket with no records is marked as having no unsynced
        // activations, whatever it held when stored.
        ticket.setHasUnsyncedActivations(!activationRecords.isEmpty());

        // Worked out after the first activation is known, as a usage period runs from it.
        final JobResult<UsagePeriodInfo> usagePeriodResult = usagePeriodProcessorJob.execute(ticket);
        if (usagePeriodResult.hasFailed()) {
            return new JobResult<>(null, usagePeriodResult.getFailure());
        }
        final UsagePeriodInfo usagePeriodInfo = usagePeriodResult.getSuccess();
        // An end is worked out only when there are local records; otherwise the stored or
        // backed-up end stands, and the updater keeps whichever end is later.
        if (!activationRecords.isEmpty()) {
            activationEndTimestampUpdater.accept(ticket, getActivationEndTimestamp(
                    ticket.getActivationDetails(), usagePeriodInfo.getExpiryDate().getTime()));
        }

        // Computed only after every activation change above has been applied to the ticket.
        ticket.setState(getTicketStateFunction.apply(ticket));
        // The usage period expiry, or the earlier activation end once every allowed activation is
        // used; e.g. expiry 5000, max 2, count 2 and end 3000 give 3000.
        expectedFinalizationTimestampUpdater.accept(ticket, usagePeriodInfo);
        // Finalization and route are updated after the state is set, on the same ticket object.
        finalizationTimestampUpdater.accept(ticket);
        routeUpdater.accept(ticket);
        return new JobResult<>(ticket, null);
    }

    /**
     * An activation lasts its duration, and never beyond the period the ticket may be used in; one
     * without a duration lasts all of that period.
     */
    private long getActivationEndTimestamp(@Nonnull final ActivationDetails activationDetails,
                                           final long usageEndTimestamp) {
        final Long activationDuration = activationDetails.getActivationDuration();
        if (activationDuration == null) {
            return usageEndTimestamp;
        }
        // Example: start 1000, duration 600 and usage end 1400 give 1400; with usage end 2000 they
        // give 1600. The start is read after the records have moved it, so it is the latest local
        // start.
        return Math.min(activationDetails.getActivationStartTimestamp() + activationDuration, usageEndTimestamp);
    }

    /**
     * An account's ticket belongs while that account is logged in; a device's ticket belongs to the
     * wallet (app id) it was bought in. A ticket naming neither belongs to any.
     */
    @Nonnull
    private JobResult<Boolean> belongsToThisDevice(@Nonnull final Ticket ticket) {
        // The account id is checked first, so a ticket carrying both an account id and a wallet id
        // is checked against the account only.
        if (ticket.getAccountId() != null) {
            final JobResult<UserAccount> userAccountResult = getUserAccountJob.execute();
            if (userAccountResult.hasFailed()) {
                return new JobResult<>(null, userAccountResult.getFailure());
            }
            final UserAccount userAccount = userAccountResult.getSuccess();
            // A null account and a different account id both mean the ticket does not belong.
            return new JobResult<>(userAccount != null && ticket.getAccountId().equals(userAccount.getAccountId()), null);
        }
        if (ticket.getWalletId() != null) {
            final JobResult<String> appIdResult = getAppIdJob.execute();
            if (appIdResult.hasFailed()) {
                return new JobResult<>(null, appIdResult.getFailure());
            }
            // equals is called on the ticket's wallet id, so a null app id gives false.
            return new JobResult<>(ticket.getWalletId().equals(appIdResult.getSuccess()), null);
        }
        // A ticket with neither an account id nor a wallet id passes the check.
        return new JobResult<>(true, null);
    }
}
