package com.belsavik.talrovo.sdk.jobs.ticket.refund;

import com.belsavik.talrovo.sdk.error.ticket.RefundError;
import com.belsavik.talrovo.sdk.internal.models.ticket.RefundDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.talrovo.sdk.models.ticket.RefundPreview;

import javax.annotation.Nonnull;

/**
 * Previews the self service refund of a ticket: what the back end would refund for the ticket's
 * group, to be confirmed with RefundUseCase.
 */
public class RefundPreviewUseCase {

    @Nonnull
    private final GetTicketJob getTicketJob;
    @Nonnull
    private final GetRefundDetailsJob getRefundDetailsJob;

    public RefundPreviewUseCase(@Nonnull final GetTicketJob getTicketJob,
                                @Nonnull final GetRefundDetailsJob getRefundDetailsJob) {
        this.getTicketJob = getTicketJob;
        this.getRefundDetailsJob = getRefundDetailsJob;
    }

    /**
     * A ticket bought on its own has no group: its own id stands for the group it would head.
     * Failures of the refund details come back as they are, already refund errors.
     */
    @Nonnull
    public JobResult<RefundPreview> getRefundPreview(@Nonnull final String ticketId) {
        final JobResult<Ticket> getTicketJobResult = getTicketJob.execute(ticketId);
        if (getTicketJobResult.hasFailed()) {
            // Any failure to load the ticket, whatever its cause, is reported as "no ticket
            // found", with the original failure kept as the cause.
            return new JobResult<>(null, new RefundError(RefundError.CODE_NO_TICKET_FOUND,
                    RefundError.DESCRIPTION_NO_TICKET_FOUND, getTicketJobResult.getFailure()));
        }
        final String groupId = getTicketJobResult.getSuccess().getGroupId();

        // Refund details are asked for by group, or by the ticket's own id when it has no group.
        final JobResult<RefundDetails> refundDetailsResult =
                getRefundDetailsJob.getRefundDetails(groupId != null ? groupId : ticketId);
        if (refundDetailsResult.hasFailed()) {
            return new JobResult<>(null, refundDetailsResult.getFailure());
        }
        final RefundDetails refundDetails = refundDetailsResult.getSuccess();

        // The preview carries the group id as stored. For a ticket without a group it stays null,
        // even though the ticket's own id was used to fetch the details.
        return new JobResult<>(new RefundPreview(
                refundDetails.getPurchaseId(),
                groupId,
                refundDetails.getPurchasePrice(),
                refundDetails.getRefundAmount(),
                refundDetails.getRefundAdjustments(),
                refundDetails.getRefundableTicketIds(),
                refundDetails.getNonRefundableTicketIds()), null);
    }
}
