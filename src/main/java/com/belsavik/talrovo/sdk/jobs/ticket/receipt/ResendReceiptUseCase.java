/*
 * Wraps one broker call for one ticket. Factory holds the shared client, create binds a ticket id,
 * and execute builds a ResendReceiptRequest for that id and runs the client's HTTP job once. The
 * reply carries nothing that is used, so the result is always empty on success and has only its
 * failure slot set on failure.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.receipt;

import com.belsavik.talrovo.sdk.api.broker.ticket.receipt.ResendReceiptClient;
import com.belsavik.talrovo.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.talrovo.sdk.internal.models.ticket.ResendReceiptRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpErrorMapper;

import javax.annotation.Nonnull;

/**
 * Has the broker send a ticket's receipt again. A refusal or a network failure comes back as code
 * 200 of the "ticket.receipt" domain with the broker's error as its cause.
 */
public class ResendReceiptUseCase implements UseCase<Void> {

    /**
     * Visible within the package. It is the domain handed to the error mapper for every failure of
     * this use case.
     */
    static final String DOMAIN_TICKET_RECEIPT = "ticket.receipt";

    @Nonnull private final ResendReceiptClient resendReceiptClient;
    @Nonnull private final String ticketId;

    /**
     * Private, so instances come only from Factory.create, which supplies the shared client.
     */
    private ResendReceiptUseCase(@Nonnull final ResendReceiptClient resendReceiptClient, @Nonnull final String ticketId) {
        this.resendReceiptClient = resendReceiptClient;
        this.ticketId = ticketId;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // Only whether the job failed is read; the broker response is otherwise ignored.
        final JobResult<EmptyBrokerResponse> result =
                resendReceiptClient.getHttpJob(new ResendReceiptRequest(ticketId)).execute();
        if (result.hasFailed()) {
            // A mapper is built for each failure with this use case's domain, and the raw failure
            // is passed to it.
            return new JobResult<>(null,
                    new BrokerHttpErrorMapper.Builder(DOMAIN_TICKET_RECEIPT).build().mapError(result.getFailure()));
        }
        // Both slots null means success for a Void result.
        return new JobResult<>(null, null);
    }

    /**
     * Each create call returns a new use case that shares this factory's client.
     */
    public static class Factory {

        @Nonnull private final ResendReceiptClient resendReceiptClient;

        public Factory(@Nonnull final ResendReceiptClient resendReceiptClient) {
            this.resendReceiptClient = resendReceiptClient;
        }

        @Nonnull
        public ResendReceiptUseCase create(@Nonnull final String ticketId) {
            return new ResendReceiptUseCase(resendReceiptClient, ticketId);
        }
    }
}
