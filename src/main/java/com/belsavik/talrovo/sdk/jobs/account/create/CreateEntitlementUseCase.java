/*
 * Creates an entitlement for the logged-in user from a chosen product restriction and an optional
 * proof id. execute first runs the login status check, then validates the restriction and proof id
 * locally in a fixed order. Only when every check passes does it send one create request through
 * the client. A successful response becomes an EntitlementSummary through the injected factory.
 * Each failure comes back as a JobResult carrying either a ProductRestrictionError built here or
 * the error the broker mapper derives from the server response. The nested Factory holds the fixed
 * collaborators, so callers supply only the restriction and proof id.
 */
package com.belsavik.talrovo.sdk.jobs.account.create;

import com.belsavik.talrovo.sdk.api.broker.account.create.CreateEntitlementClient;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.error.account.ProductRestrictionError;
import com.belsavik.talrovo.sdk.error.constants.RestrictedProductsErrorConstants;
import com.belsavik.talrovo.sdk.internal.models.account.CreateEntitlementRequest;
import com.belsavik.talrovo.sdk.internal.models.account.CreateEntitlementRequestDetails;
import com.belsavik.talrovo.sdk.internal.models.account.CreateEntitlementResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.EntitlementSummaryFactory;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;

import javax.annotation.Nonnull;

public class CreateEntitlementUseCase implements UseCase<EntitlementSummary> {

    private final CreateEntitlementClient createEntitlementClient;
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    private final EntitlementSummaryFactory entitlementSummaryFactory;

    /**
     * Per-call inputs set through Factory.create. Either may be null, and execute rejects the
     * combinations that cannot be sent.
     */
    private final ProductRestriction productRestriction;
    private final String proofId;

    public CreateEntitlementUseCase(
            final CreateEntitlementClient createEntitlementClient,
            final GetLoginStatusUseCase getLoginStatusUseCase,
            final EntitlementSummaryFactory entitlementSummaryFactory,
            final ProductRestriction productRestriction,
            final String proofId) {
        this.createEntitlementClient = createEntitlementClient;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.entitlementSummaryFactory = entitlementSummaryFactory;

        this.productRestriction = productRestriction;
        this.proofId = proofId;
    }

    @Nonnull
    @Override
    public JobResult<EntitlementSummary> execute() {
        // Login status is checked before any input validation. A null restriction on a logged-out
        // device therefore reports not-logged-in rather than a restriction error.
        final JobResult<LoginStatus> getLoginStatusUseCaseJobResult = getLoginStatusUseCase.execute();
        if (getLoginStatusUseCaseJobResult.hasFailed()) {
            // A failed status check becomes a ProductRestrictionError with code 900, keeping the
            // original failure as its cause.
            return notifyError(
                    900,
                    "Unexpected error",
                    getLoginStatusUseCaseJobResult.getFailure());
        }

        final LoginStatus loginStatus = getLoginStatusUseCaseJobResult.getSuccess();
        // A null status and an isLoggedIn of null or false all count as logged out, since only
        // Boolean.TRUE passes.
        if (loginStatus == null || !Boolean.TRUE.equals(loginStatus.isLoggedIn())) {
            return notifyError(
                    AccountError.CODE_NOT_LOGGED_IN,
                    "There is no user logged in."
            );
        }

        if (productRestriction == null) {
            return notifyError(
                    ProductRestrictionError.CODE_NO_PRODUCT_RESTRICTION,
                    "The provided product restriction is null."
            );
        }

        // Boolean.TRUE.equals treats a null flag as not permitted, so the request goes ahead only
        // when self-service sign-up is explicitly true.
        if (!Boolean.TRUE.equals(productRestriction.isSelfServiceSignUpPermitted())) {
            return notifyError(
                    ProductRestrictionError.CODE_IS_NOT_SELF_SERVICE,
                    "The provided product restriction is not eligible for self-service enrolment."
            );
        }

        // A missing proof id fails only when proof is explicitly required. For example, with
        // isProofRequired null or false and proofId null, execution continues and the request is
        // sent with a null proof id.
        if (Boolean.TRUE.equals(productRestriction.isProofRequired()) && proofId == null) {
            return notifyError(
                    ProductRestrictionError.CODE_NO_PROOF_ID,
                    "The provided product restriction requires a proofId, but no proofId provided."
            );
        }

        // A zero-length proof id is rejected even when the restriction does not require proof. An
        // optional proof id must therefore be either null or non-empty.
        if (proofId != null && proofId.length() == 0) {
            return notifyError(
                    ProductRestrictionError.CODE_EMPTY_PROOF_ID,
                    "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/spaces/SDK/pages/57455398) for information about this error."
            );
        }

        final CreateEntitlementRequestDetails createEntitlementRequestDetails = new CreateEntitlementRequestDetails();

        // The request details take the restriction's name, and its product restriction id goes
        // into the rider type restriction field.
        createEntitlementRequestDetails.setProductRestrictionName(productRestriction.getName());
        createEntitlementRequestDetails.setRiderTypeRestrictionId(productRestriction.getProductRestrictionId());
        createEntitlementRequestDetails.setProofId(proofId);

        final CreateEntitlementRequest createEntitlementRequest = new CreateEntitlementRequest(createEntitlementRequestDetails);
        // execute returns only once the HTTP job has produced a result, so the outcome below is
        // final for this call.
        final JobResult<CreateEntitlementResponse> createEntitlementResponseJobResult = createEntitlementClient.getHttpJob(createEntitlementRequest).execute();

        if (createEntitlementResponseJobResult.hasFailed()) {
            // Server failures skip the local ProductRestrictionError path and go through the
            // broker error mapper instead.
            return notifyHttpError(createEntitlementResponseJobResult.getFailure());
        }

        final CreateEntitlementResponse createEntitlementResponse =
                createEntitlementResponseJobResult.getSuccess();

        // The entitlement in the response is converted by the injected EntitlementSummaryFactory;
        // a null error marks the result as a success.
        return new JobResult<>(
                entitlementSummaryFactory.create(createEntitlementResponse.getEntitlement()),
                null);
    }

    /**
     * Builds a mapper rooted at "account.productRestrictions" and registers eight
     * RestrictedProductServiceError codes, each translated to a ProductRestrictionError code and
     * message. The mapper is rebuilt on every failed request. What happens to codes not listed
     * depends on BrokerHttpErrorMapper.
     */
    private JobResult<EntitlementSummary> notifyHttpError(final Error error) {
        BrokerHttpErrorMapper errorMapper = new BrokerHttpErrorMapper.Builder("account.productRestrictions")
                .addErrorMapping(
                        "RestrictedProductServiceError",
                        RestrictedProductsErrorConstants.NON_EXISTING_PRODUCT_RESTRICTION_NAME,
                        "account.productRestrictions",
                        ProductRestrictionError.CODE_NON_EXISTING_PRODUCT_RESTRICTION_NAME,
                        "None existing product restriction name."
                )
                .addErrorMapping(
                        "RestrictedProductServiceError",
                        RestrictedProductsErrorConstants.MISSING_REQUIRED_PROOF_ID,
                        "account.productRestrictions",
                        ProductRestrictionError.CODE_NO_PROOF_ID,
                        "The provided product restriction requires a proofId, but no proofId provided."
                )
                .addErrorMapping(
                        "RestrictedProductServiceError",
                        RestrictedProductsErrorConstants.CODE_ACTIVE_ENTITLEMENT_ALREADY_EXIST,
                        "account.productRestrictions",
                        ProductRestrictionError.CODE_ACTIVE_ENTITLEMENT_ALREADY_EXIST,
                        "Account id already has an existing active entitlement for the provided product restriction."
                )
                .addErrorMapping(
                        "RestrictedProductServiceError",
                        RestrictedProductsErrorConstants.CODE_INVALID_PROOF_ID,
                        "account.productRestrictions",
                        ProductRestrictionError.CODE_INVALID_PROOF_ID,
                        "Proof ID does not pass validation."
                )
                .addErrorMapping(
                        "RestrictedProductServiceError",
                        RestrictedProductsErrorConstants.CODE_PROOF_ID_EXPIRED,
                        "account.productRestrictions",
                        ProductRestrictionError.CODE_EXPIRED_PROOF_ID,
                        "Proof ID has expired."
                )
                .addErrorMapping(
                        "RestrictedProductServiceError",
                        RestrictedProductsErrorConstants.CODE_PROOF_ID_ALREADY_USED,
                        "account.productRestrictions",
                        ProductRestrictionError.CODE_PROOF_ID_ALREADY_USED,
                        "Proof ID has already been used."
                )
                .addErrorMapping(
                        "RestrictedProductServiceError",
                        RestrictedProductsErrorConstants.CODE_ENTITLEMENT_CREATION_PROHIBITED,
                        "account.productRestrictions",
                        ProductRestrictionError.CODE_ENTITLEMENT_CREATION_PROHIBITED,
                        "The requested originated from a channel with no rights to create such an entitlement."
                )
                .addErrorMapping(
                        "RestrictedProductServiceError",
                        RestrictedProductsErrorConstants.CODE_ENTITLEMENT_CREATION_REQUEST_FOR_RIDER_LIMIT_RESTRICTION,
                        "account.productRestrictions",
                        ProductRestrictionError.CODE_CREATION_REQUEST_FOR_RIDER_LIMIT_RESTRICTION,
                        "An Entitlement cannot be created for RIDER LIMIT product restrictions."
                )
                .build();

        return new JobResult<>(null, errorMapper.mapError(error));
    }

    /**
     * Shorthand for a local error that has no underlying cause.
     */
    private JobResult<EntitlementSummary> notifyError(final Integer errorCode, final String errorDescription) {
        return notifyError(errorCode, errorDescription, null);
    }

    /**
     * Wraps the code, description and optional cause in a ProductRestrictionError and returns it
     * as a failed JobResult with no success value.
     */
    private JobResult<EntitlementSummary> notifyError(final Integer errorCode, final String errorDescription, final Error cause) {
        final ProductRestrictionError error = new ProductRestrictionError(errorCode, errorDescription, cause);
        return new JobResult<>(null, error);
    }

    /**
     * Holds the collaborators that stay fixed across calls. AccountJobsModule builds one, and each
     * create call makes a new use case bound to one restriction and proof id.
     */
    public static class Factory {
        private final CreateEntitlementClient createEntitlementClient;
        private final GetLoginStatusUseCase getLoginStatusUseCase;
        private final EntitlementSummaryFactory entitlementSummaryFactory;

        public Factory(
                final CreateEntitlementClient createEntitlementClient,
                final GetLoginStatusUseCase getLoginStatusUseCase,
                final EntitlementSummaryFactory entitlementSummaryFactory) {
            this.createEntitlementClient = createEntitlementClient;
            this.getLoginStatusUseCase = getLoginStatusUseCase;
            this.entitlementSummaryFactory = entitlementSummaryFactory;
        }

        public CreateEntitlementUseCase create(
                final ProductRestriction productRestriction,
                final String proofId
        ) {
            return new CreateEntitlementUseCase(
                    createEntitlementClient,
                    getLoginStatusUseCase,
                    entitlementSummaryFactory,
                    productRestriction,
                    proofId);
        }
    }
}
