/*
 * Fetches the brand's product restrictions from the broker and turns them into the public model. A
 * failed call is mapped into an account-domain error by a BrokerHttpErrorMapper that has no extra
 * mappings. A success is converted one for one by ProductRestrictionFactory, with no filtering, so
 * the list also holds restrictions that do not permit self-service sign-up.
 */
package com.belsavik.talrovo.sdk.jobs.account.get;

import com.belsavik.talrovo.sdk.api.broker.account.ProductRestrictionClient;
import com.belsavik.talrovo.sdk.error.account.ProductRestrictionError;
import com.belsavik.talrovo.sdk.internal.models.account.ProductRestrictionsResponse;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Lists the brand's product restrictions, those an entitlement can be created for among them
 * (see ProductRestriction.isSelfServiceSignUpPermitted). Nobody need be logged in.
 */
public class GetAvailableProductRestrictionsUseCase implements UseCase<List<ProductRestriction>> {

    @Nonnull private final ProductRestrictionClient productRestrictionClient;
    @Nonnull private final ProductRestrictionFactory productRestrictionFactory;

    public GetAvailableProductRestrictionsUseCase(@Nonnull final ProductRestrictionClient productRestrictionClient,
                                                  @Nonnull final ProductRestrictionFactory productRestrictionFactory) {
        this.productRestrictionClient = productRestrictionClient;
        this.productRestrictionFactory = productRestrictionFactory;
    }

    @Nonnull
    @Override
    public JobResult<List<ProductRestriction>> execute() {
        // The request is built with no arguments; the client decides the endpoint and the
        // authorisation.
        final JobResult<ProductRestrictionsResponse> result =
                productRestrictionClient.getHttpJob(new BrokerRequest()).execute();
        if (result.hasFailed()) {
            // A fresh mapper is built on every failure; with no added mappings, every failure gets
            // the mapper's default handling under the given domain.
            return new JobResult<>(null, new BrokerHttpErrorMapper.Builder(ProductRestrictionError.DOMAIN_ACCOUNT)
                    .build().mapError(result.getFailure()));
        }
        // The factory keeps the broker's order, and an empty broker list gives an empty result.
        return new JobResult<>(productRestrictionFactory.create(result.getSuccess().getProductRestrictions()), null);
    }
}
