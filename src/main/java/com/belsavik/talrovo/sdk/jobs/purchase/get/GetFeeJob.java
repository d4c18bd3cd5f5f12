/*
 * Wraps one broker fee calculation as a Job that returns a Price. The Factory turns an Order into
 * a request in two steps: LineItemSummaryListFactory lists the selected products as
 * id-and-quantity summaries, and the request factory builds the request from that list. The job
 * keeps that request and the shared client. execute sends the request through the client's HTTP
 * job and unwraps the reply: a failure is passed on untouched, and a reply without a fee becomes a
 * JSON error.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.api.broker.fee.CalculateFeeClient;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.internal.models.purchase.CalculateFeeRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.CalculateFeeResponse;
import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import javax.annotation.Nonnull;

/**
 * Asks the broker for the transaction fee of an order's selected products; a failure is the
 * broker's, as it came.
 */
public class GetFeeJob implements Job<Price> {

    @Nonnull
    private final CalculateFeeClient calculateFeeClient;
    @Nonnull
    private final CalculateFeeRequest request;

    private GetFeeJob(@Nonnull final CalculateFeeClient calculateFeeClient,
                      @Nonnull final CalculateFeeRequest request) {
        this.calculateFeeClient = calculateFeeClient;
        this.request = request;
    }

    @Nonnull
    @Override
    public JobResult<Price> execute() {
        // Each execute call makes a new HTTP job from the client, so running the same GetFeeJob
        // twice sends the request twice.
        final JobResult<CalculateFeeResponse> result = calculateFeeClient.getHttpJob(request).execute();
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        final Price fee = result.getSuccess().getFee();
        // A reply that parsed but holds no fee is reported as a JsonError rather than as a success
        // holding null, so a successful result can be taken as carrying a fee.
        if (fee == null) {
            return new JobResult<>(null, new JsonError("The fee reply holds no fee"));
        }
        return new JobResult<>(fee, null);
    }

    public static class Factory {

        @Nonnull
        private final CalculateFeeClient calculateFeeClient;
        @Nonnull
        private final CalculateFeeRequest.Factory requestFactory;
        @Nonnull
        private final LineItemSummaryListFactory lineItemSummaryListFactory;

        public Factory(@Nonnull final CalculateFeeClient calculateFeeClient,
                       @Nonnull final CalculateFeeRequest.Factory requestFactory,
                       @Nonnull final LineItemSummaryListFactory lineItemSummaryListFactory) {
            this.calculateFeeClient = calculateFeeClient;
            this.requestFactory = requestFactory;
            this.lineItemSummaryListFactory = lineItemSummaryListFactory;
        }

        @Nonnull
        public GetFeeJob create(@Nonnull final Order order) {
            // The order's selections are read once, here, into a new summary list, so later
            // changes to the order's selections do not reach this job's request.
            return new GetFeeJob(calculateFeeClient,
                    requestFactory.create(lineItemSummaryListFactory.create(order)));
        }
    }
}
