/*
 * Asks the broker for the current session's entitlements and converts them to EntitlementSummary
 * objects. On failure, one broker error (a restricted-products error saying the app id represents
 * a device) is turned into the account domain's not-logged-in error. Every other failure gets the
 * mapper's default handling. No login check is made on the device beforehand; the broker's answer
 * stands in for it.
 */
package com.belsavik.talrovo.sdk.jobs.account.get;

import com.belsavik.talrovo.sdk.api.broker.account.EntitlementClient;
import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.error.account.ProductRestrictionError;
import com.belsavik.talrovo.sdk.error.constants.RestrictedProductsErrorConstants;
import com.belsavik.talrovo.sdk.internal.models.account.EntitlementsResponse;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Reads the logged-in account's entitlements. The broker tells from the session whose they are, so
 * a device's own session (nobody logged in) is refused there.
 */
public class GetEntitlementUseCase implements UseCase<List<EntitlementSummary>> {

    @Nonnull private final EntitlementClient entitlementClient;
    @Nonnull private final EntitlementSummaryFactory entitlementSummaryFactory;

    public GetEntitlementUseCase(@Nonnull final EntitlementClient entitlementClient,
                                 @Nonnull final EntitlementSummaryFactory entitlementSummaryFactory) {
        this.entitlementClient = entitlementClient;
        this.entitlementSummaryFactory = entitlementSummaryFactory;
    }

    @Nonnull
    @Override
    public JobResult<List<EntitlementSummary>> execute() {
        // An argument-free BrokerRequest; the session the client sends decides whose entitlements
        // come back.
        final JobResult<EntitlementsResponse> result = entitlementClient.getHttpJob(new BrokerRequest()).execute();
        if (result.hasFailed()) {
            // The device-session refusal is rewritten into AccountError.CODE_NOT_LOGGED_IN, the
            // same code the logout and password-change use cases give when nobody is logged in.
            // Callers can therefore handle "not logged in" alike across them.
            final BrokerHttpErrorMapper errorMapper = new BrokerHttpErrorMapper.Builder(ProductRestrictionError.DOMAIN_ACCOUNT)
                    .addErrorMapping(
                            RestrictedProductsErrorConstants.DOMAIN_RESTRICTED_PRODUCTS_ERROR,
                            RestrictedProductsErrorConstants.CODE_APP_ID_REPRESENTS_A_DEVICE,
                            AccountError.DOMAIN_ACCOUNT,
                            AccountError.CODE_NOT_LOGGED_IN,
                            "There is no user logged in.")
                    .build();
            return new JobResult<>(null, errorMapper.mapError(result.getFailure()));
        }
        // The factory receives the broker's entitlement list; its shape and order are the
        // factory's concern.
        return new JobResult<>(entitlementSummaryFactory.create(result.getSuccess().getEntitlements()), null);
    }
}
