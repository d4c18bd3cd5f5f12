/*
 * Checks preconditions on the device, then sends one update request for an entitlement and turns
 * the broker's reply into a fresh EntitlementSummary. Both public methods lead into update, which
 * runs in a fixed order: login status, logged-in check, null entitlement, empty proof id, HTTP
 * job, summary. A failure found before the request returns without any network call.
 * notifyHttpError translates five restricted-products broker codes into ProductRestrictionError
 * codes under the account domain. Nothing is kept between calls, so each call asks for the login
 * status again.
 */
package com.belsavik.talrovo.sdk.jobs.account.update;

import com.belsavik.talrovo.sdk.api.broker.account.update.UpdateEntitlementClient;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.error.account.ProductRestrictionError;
import com.belsavik.talrovo.sdk.error.constants.RestrictedProductsErrorConstants;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.account.UpdateEntitlementRequestDetails;
import com.belsavik.talrovo.sdk.internal.models.account.UpdateEntitlementResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.EntitlementSummaryFactory;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Changes an entitlement of the logged-in account: gives it a new proof id, or cancels it (turns it
 * off). Both answer the entitlement as the broker has it afterwards.
 */
public class UpdateEntitlementUseCase {

    @Nonnull private final UpdateEntitlementClient updateEntitlementClient;
    /**
     * Asked on every update, so a logged-out device is refused before a request is built.
     */
    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final EntitlementSummaryFactory entitlementSummaryFactory;
    /**
     * Turns a runtime exception thrown while building the summary into an Error that can serve as
     * a cause.
     */
    @Nonnull private final ExceptionToErrorConverter exceptionToErrorConverter;

    public UpdateEntitlementUseCase(@Nonnull final UpdateEntitlementClient updateEntitlementClient,
                                    @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                                    @Nonnull final EntitlementSummaryFactory entitlementSummaryFactory,
                                    @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter) {
        this.updateEntitlementClient = updateEntitlementClient;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.entitlementSummaryFactory = entitlementSummaryFactory;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    @Nonnull
    public JobResult<EntitlementSummary> updateProofId(@Nullable final EntitlementSummary entitlement,
                                                       @Nullable final String proofId) {
        // A null enabled keeps the entitlement's state. updateProofId(e, "") fails with
        // CODE_EMPTY_PROOF_ID without a request, while updateProofId(e, null) still sends a
        // request with both fields null.
        return update(entitlement, null, proofId);
    }

    @Nonnull
    public JobResult<EntitlementSummary> cancelEntitlement(@Nullable final EntitlementSummary entitlement) {
        // false turns the entitlement off, and a null proof id leaves the proof id as it is, so
        // the empty-proof-id check never triggers on this path.
        return update(entitlement, false, null);
    }

    /**
     * @param enabled null leaves the entitlement's state as it is
     * @param proofId null leaves the entitlement's proof id as it is
     */
    @Nonnull
    private JobResult<EntitlementSummary> update(@Nullable final EntitlementSummary entitlement,
                                                 @Nullable final Boolean enabled,
                                                 @Nullable final String proofId) {
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            // A failed status lookup is wrapped as code 900, with the lookup's failure kept as the
            // cause.
            return notifyError(900, "Unexpected error", loginStatusResult.getFailure());
        }
        if (!loginStatusResult.getSuccess().isLoggedIn()) {
            // This case returns an AccountError rather than a ProductRestrictionError, unlike
            // every other local check in this method.
            return new JobResult<>(null, new AccountError(AccountError.CODE_NOT_LOGGED_IN,
                    "There is no user logged in.", null));
        }
        // This check comes after the login checks, so a logged-out caller with a null entitlement
        // gets the not-logged-in error instead.
        if (entitlement == null) {
            return notifyError(ProductRestrictionError.CODE_NO_ENTITLEMENT,
                    ProductRestrictionError.DESCRIPTION_NO_ENTITLEMENT, null);
        }
        // As on creation, an empty proof id is refused here; the broker judges any other.
        if (proofId != null && proofId.isEmpty()) {
            return notifyError(ProductRestrictionError.CODE_EMPTY_PROOF_ID, "The proof id supplied is empty.", null);
        }

        final JobResult<UpdateEntitlementResponse> result = updateEntitlementClient.getHttpJob(
                new UpdateEntitlementRequestDetails(entitlement.getEntitlementId(), enabled, proofId)).execute();
        if (result.hasFailed()) {
            // The broker failure goes through the mapping below rather than notifyError, so known
            // broker codes keep a specific meaning.
            return notifyHttpError(result.getFailure());
        }
        try {
            // The summary is built from the entitlement in the broker's reply, not from the one
            // passed in, so the caller gets the state after the change.
            return new JobResult<>(entitlementSummaryFactory.create(result.getSuccess().getEntitlement()), null);
        } catch (final RuntimeException e) {
            // A reply without the entitlement (or with a part of it missing) can't be summed up.
            return notifyError(900, "Unexpected error", exceptionToErrorConverter.convertExceptionToError(e));
        }
    }

    @Nonnull
    private JobResult<EntitlementSummary> notifyHttpError(@Nonnull final Error error) {
        final String domain = ProductRestrictionError.DOMAIN_ACCOUNT;
        final String brokerDomain = RestrictedProductsErrorConstants.DOMAIN_RESTRICTED_PRODUCTS_ERROR;
        final BrokerHttpErrorMapper errorMapper = new BrokerHttpErrorMapper.Builder(domain)
                .addErrorMapping(brokerDomain, RestrictedProductsErrorConstants.CODE_ENTITLEMENT_DOES_NOT_EXIST,
                        domain, ProductRestrictionError.CODE_ENTITLEMENT_DOESNT_EXIST,
                        ProductRestrictionError.DESCRIPTION_ENTITLEMENT_DOESNT_EXIST)
                .addErrorMapping(brokerDomain, RestrictedProductsErrorConstants.CODE_UNAUTHORIZED_ENTITLEMENT_UPDATE_ATTEMPT,
                        domain, ProductRestrictionError.CODE_ENTITLEMENT_UPDATE_UNAUTHORIZED,
                        ProductRestrictionError.DESCRIPTION_ENTITLEMENT_UPDATE_UNAUTHORIZED)
                .addErrorMapping(brokerDomain, RestrictedProductsErrorConstants.CODE_INVALID_PROOF_ID,
                        domain, ProductRestrictionError.CODE_INVALID_PROOF_ID,
                        ProductRestrictionError.DESCRIPTION_INVALID_PROOF_ID)
                .addErrorMapping(brokerDomain, RestrictedProductsErrorConstants.CODE_PROOF_ID_EXPIRED,
                        domain, ProductRestrictionError.CODE_EXPIRED_PROOF_ID,
                        ProductRestrictionError.DESCRIPTION_EXPIRED_PROOF_ID)
                .addErrorMapping(brokerDomain, RestrictedProductsErrorConstants.CODE_PROOF_ID_ALREADY_USED,
                        domain, ProductRestrictionError.CODE_PROOF_ID_ALREADY_USED,
                        ProductRestrictionError.DESCRIPTION_PROOF_ID_ALREADY_USED)
                .build();
        return new JobResult<>(null, errorMapper.mapError(error));
    }

    @Nonnull
    private JobResult<EntitlementSummary> notifyError(@Nonnull final Integer code,
                                                      @Nonnull final String description,
                                                      @Nullable final Error cause) {
        return new JobResult<>(null, new ProductRestrictionError(code, description, cause));
    }
}
