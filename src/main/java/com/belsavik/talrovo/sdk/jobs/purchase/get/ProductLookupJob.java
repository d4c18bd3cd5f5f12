/*
 * Wraps one broker product lookup as a Job that returns the product list. The Factory builds the
 * lookup request from optional origin and destination station ids and selection keys, and pairs it
 * with the shared client. execute sends that request through a fresh HTTP job from the client. A
 * failed call hands back the client's failure unchanged, and a successful one returns the reply's
 * products as they are.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.api.broker.product.lookup.ProductLookupClient;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.internal.models.purchase.ProductLookupRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.ProductLookupResponse;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Asks the broker for the products an order can hold; a failure is the broker's, as it came.
 */
public class ProductLookupJob implements Job<List<Product>> {

    @Nonnull
    private final ProductLookupClient productLookupClient;
    @Nonnull
    private final ProductLookupRequest request;

    private ProductLookupJob(@Nonnull final ProductLookupClient productLookupClient,
                             @Nonnull final ProductLookupRequest request) {
        this.productLookupClient = productLookupClient;
        this.request = request;
    }

    @Nonnull
    @Override
    public JobResult<List<Product>> execute() {
        // Each execute call asks the client for a new HTTP job, so executing the same
        // ProductLookupJob again repeats the request.
        final JobResult<ProductLookupResponse> result = productLookupClient.getHttpJob(request).execute();
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        // The response's product list is returned as the success without any check, unlike the fee
        // job's check for a missing fee.
        return new JobResult<>(result.getSuccess().getProducts(), null);
    }

    public static class Factory {

        @Nonnull
        private final ProductLookupRequest.Factory requestFactory;
        @Nonnull
        private final ProductLookupClient productLookupClient;

        public Factory(@Nonnull final ProductLookupRequest.Factory requestFactory,
                       @Nonnull final ProductLookupClient productLookupClient) {
            this.requestFactory = requestFactory;
            this.productLookupClient = productLookupClient;
        }

        /**
         * All the brand's products when every argument is null, else those between the stations or
         * with the selection keys given.
         */
        @Nonnull
        public ProductLookupJob create(@Nullable final Integer originStationId,
                                       @Nullable final Integer destinationStationId,
                                       @Nullable final List<String> selectionKeys) {
            // The three arguments go to the request factory exactly as given, and the job does not
            // look at them again.
            return new ProductLookupJob(productLookupClient,
                    requestFactory.create(originStationId, destinationStationId, selectionKeys));
        }
    }
}
