/*
 * Produces the Payzone barcode payload for a logged-in user and returns it in a JobResult, or
 * returns a PurchaseError instead. The checks run in a fixed order: a configured IIN must exist,
 * the login status lookup must succeed, and the user must be logged in. Only then are the IIN and
 * the user's account id handed to GeneratePayzonePayloadJob. A failed login lookup is reported as
 * code 900 and keeps the original error as its cause.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import javax.annotation.Nonnull;

public class GeneratePayzonePayloadUseCase {

    private final GetLoginStatusUseCase getLoginStatusUseCase;
    private final GeneratePayzonePayloadJob generatePayzonePayloadJob;
    private final SdkConfiguration sdkConfiguration;

    public GeneratePayzonePayloadUseCase(
            final GetLoginStatusUseCase getLoginStatusUseCase,
            final GeneratePayzonePayloadJob generatePayzonePayloadJob,
            final SdkConfiguration sdkConfiguration
    ) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.generatePayzonePayloadJob = generatePayzonePayloadJob;
        this.sdkConfiguration = sdkConfiguration;
    }

    @Nonnull
    public JobResult<String> generatePayzonePayload() {
        // The IIN is checked before anything else, so a missing configuration value never triggers
        // a login status lookup.
        if (sdkConfiguration.getPayzoneIIN() == null) {
            return notifyError(
                    PurchaseError.CODE_IIN_NOT_FOUND.intValue(),
                    "No IIN could be found in sdkConfiguration "
                            + "which is required to generate Payzone payloads."
            );
        }

        final JobResult<LoginStatus> loginStatusJobResult = getLoginStatusUseCase.execute();
        if (loginStatusJobResult.hasFailed()) {
            // The lookup's own error is kept as the cause beneath the generic 900 code.
            return notifyError(900, "Unexpected error", loginStatusJobResult.getFailure());
        }

        if (!loginStatusJobResult.getSuccess().isLoggedIn()) {
            return notifyError(
                    PurchaseError.CODE_PAYZONE_USER_NOT_LOGGED_IN.intValue(),
                    "User is not logged in which they must be to generate a Payzone payload."
            );
        }

        // This is reached only for logged-in users, so the account comes from the successful login
        // status.
        final String payzoneAccountId = loginStatusJobResult.getSuccess().getUserAccount().getAccountId();

        final String payzonePayload = generatePayzonePayloadJob.generatePayzoneBarcode(
                sdkConfiguration.getPayzoneIIN(),
                payzoneAccountId
        );

        // A success carries the payload and a null error. Both notifyError overloads do the
        // reverse.
        return new JobResult<>(payzonePayload, null);
    }

    private JobResult<String> notifyError(final int code, final String message) {
        final PurchaseError error = new PurchaseError(code, message);
        return new JobResult<>(null, error);
    }

    /**
     * This overload is used when a failure from another use case must travel with the purchase
     * error.
     */
    private JobResult<String> notifyError(
            final int code,
            final String message,
            final com.belsavik.talrovo.sdk.error.Error error
    ) {
        final PurchaseError purchaseError = new PurchaseError(code, message, error);
        return new JobResult<>(null, purchaseError);
    }
}
