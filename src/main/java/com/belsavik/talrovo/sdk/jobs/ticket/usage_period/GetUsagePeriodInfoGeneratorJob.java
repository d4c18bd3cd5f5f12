package com.belsavik.talrovo.sdk.jobs.ticket.usage_period;

import com.belsavik.talrovo.sdk.internal.generators.UsagePeriodInfoGenerator;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;

import javax.annotation.Nonnull;

/**
 * Gives a ticket screen a generator of the ticket's usage period info as time passes.
 */
public class GetUsagePeriodInfoGeneratorJob {

    private final UsagePeriodProcessorJob usagePeriodProcessorJob;

    public GetUsagePeriodInfoGeneratorJob(final UsagePeriodProcessorJob usagePeriodProcessorJob) {
        this.usagePeriodProcessorJob = usagePeriodProcessorJob;
    }

    @Nonnull
    public UsagePeriodInfoGenerator getUsagePeriodInfoGeneratorWithTicket(@Nonnull final Ticket ticket) {
        // Each call returns a new generator over the ticket as passed. All of them share this one
        // processor job.
        return new UsagePeriodInfoGenerator(usagePeriodProcessorJob, ticket);
    }
}
