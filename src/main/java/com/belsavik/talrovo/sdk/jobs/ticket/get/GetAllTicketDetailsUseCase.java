/*
 * Checks the ticket-details entitlement, then hands over to GetAllTicketDetailsJob and returns
 * that job's result unchanged.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Every wallet ticket's details, for brands with the ticket-details entitlement.
 */
public class GetAllTicketDetailsUseCase implements UseCase<List<TicketDetails>> {

    private final ApiEntitlements apiEntitlements;
    private final GetAllTicketDetailsJob getAllTicketDetailsJob;

    public GetAllTicketDetailsUseCase(final ApiEntitlements apiEntitlements,
                                      final GetAllTicketDetailsJob getAllTicketDetailsJob) {
        this.apiEntitlements = apiEntitlements;
        this.getAllTicketDetailsJob = getAllTicketDetailsJob;
    }

    @Nonnull
    @Override
    public JobResult<List<TicketDetails>> execute() {
        // Without the entitlement the job never runs, and the caller gets a null success with a
        // TicketAccessError carrying the no-entitlement code and description.
        if (!apiEntitlements.hasTicketDetails()) {
            return new JobResult<>(null, new TicketAccessError(
                    TicketAccessError.CODE_NO_ENTITLEMENT, TicketAccessError.DESCRIPTION_NO_ENTITLEMENT));
        }
        // Any failure from the job reaches the caller unwrapped.
        return getAllTicketDetailsJob.getAllTicketDetails();
    }
}
