/*
 * Turns every ticket in the wallet into a TicketDetails on an all-or-nothing basis. A wallet
 * failure, or the first conversion that fails, is returned with no partial list.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.wallet.Wallet;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A job to get ticket details for all tickets.
 */
public class GetAllTicketDetailsJob {

    private final GetWalletJob getWalletJob;
    private final TicketDetailsFactory ticketDetailsFactory;

    public GetAllTicketDetailsJob(
            final GetWalletJob getWalletJob,
            final TicketDetailsFactory ticketDetailsFactory) {
        this.getWalletJob = getWalletJob;
        this.ticketDetailsFactory = ticketDetailsFactory;
    }

    @Nonnull
    public JobResult<List<TicketDetails>> getAllTicketDetails() {

        final JobResult<Wallet> walletResult = getWalletJob.execute();
        if (walletResult.hasFailed()) {
            // The wallet's failure is passed through as it is, without wrapping.
            return new JobResult<>(null, walletResult.getFailure());
        }

        final List<TicketDetails> ticketDetailsList = new ArrayList<>();
        // The output keeps the wallet's ticket order, and an empty wallet yields an empty list as
        // success.
        for (final Ticket ticket : walletResult.getSuccess().getTickets()) {
            // Conversion stops at the first failure, so later tickets are never converted.
            final JobResult<TicketDetails> jobResult = ticketDetailsFactory.convert(ticket);
            if (jobResult.hasFailed()) {
                return new JobResult<>(null, jobResult.getFailure());
            }
            ticketDetailsList.add(jobResult.getSuccess());
        }
        return new JobResult<>(ticketDetailsList, null);
    }
}
