/*
 * Binds one ticket to a usage period processor job. Each call to generateUsagePeriodInfo runs the
 * job again on that same ticket, and nothing is cached between calls.
 */
package com.belsavik.talrovo.sdk.internal.generators;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.talrovo.sdk.models.ticket.UsagePeriodInfo;

import javax.annotation.Nonnull;

/**
 * The usage period info of one loaded ticket at the time asked.
 */
public class UsagePeriodInfoGenerator {

    private final UsagePeriodProcessorJob usagePeriodProcessorJob;
    private final Ticket ticket;

    public UsagePeriodInfoGenerator(final UsagePeriodProcessorJob usagePeriodProcessorJob, final Ticket ticket) {
        this.usagePeriodProcessorJob = usagePeriodProcessorJob;
        this.ticket = ticket;
    }

    @Nonnull
    public JobResult<UsagePeriodInfo> generateUsagePeriodInfo() {
        // The job's JobResult is handed to the caller as it is, without unwrapping or checking it.
        return usagePeriodProcessorJob.execute(ticket);
    }
}
