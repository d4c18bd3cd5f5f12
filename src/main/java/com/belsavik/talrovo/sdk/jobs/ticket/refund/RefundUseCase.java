package com.belsavik.talrovo.sdk.jobs.ticket.refund;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket.RefundError;
import com.belsavik.talrovo.sdk.internal.models.ticket.RefundRequest;
import com.belsavik.talrovo.sdk.internal.models.ticket.RefundResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PurchaseUtils;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.ticket.RefundPreview;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;

import javax.annotation.Nonnull;

/**
 * Performs the self service refund use case.
 */
public class RefundUseCase {

    /**
     * Sent as the refund reason in every request this use case builds.
     */
    private final String REFUND_REASON = "self service refund";

    @Nonnull
    private final RefundJob refundJob;
    @Nonnull
    private final GetWalletIdUseCase getWalletIdUseCase;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final PlatformUUIDGenerator uuidGenerator;

    /**
     * Creates the use case.
     *
     * @param refundJob the {@link RefundJob}
     * @param getWalletIdUseCase the {@link GetWalletIdUseCase}
     * @param getLoginStatusUseCase the {@link GetLoginStatusUseCase}
     * @param uuidGenerator the {@link PlatformUUIDGenerator}
     */
    public RefundUseCase(
            @Nonnull final RefundJob refundJob,
            @Nonnull final GetWalletIdUseCase getWalletIdUseCase,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final PlatformUUIDGenerator uuidGenerator) {
        this.refundJob = refundJob;
        this.getWalletIdUseCase = getWalletIdUseCase;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.uuidGenerator = uuidGenerator;
    }

    /**
     * Performs the refund use case.
     *
     * @param refundPreview the {@link RefundPreview} providing required information
     * @return the {@link JobResult}
     */
    @Nonnull
    public JobResult<Void> refund(@Nonnull final RefundPreview refundPreview) {
        // If > 0 then non zero refund, so continue.
        if (refundPreview.getRefundAmount().getAmount().intValue() <= 0) {
            return new JobResult<>(
                    null,
                    new RefundError(RefundError.CODE_REFUND_AMOUNT_IS_ZERO_OR_LESS));
        }

        // Get walletId for the user identity.
        final JobResult<String> getWalletJobResult = getWalletIdUseCase.execute();
        if (getWalletJobResult.hasFailed()) {
            // Failures to resolve the wallet or login status are wrapped as error 900.
            return notifyUnexpectedError(getWalletJobResult.getFailure());
        }
        final String walletId = getWalletJobResult.getSuccess();

        // Get accountId for the request and the user identity.
        final JobResult<LoginStatus> getLoginStatusJobResult = getLoginStatusUseCase.execute();
        if (getLoginStatusJobResult.hasFailed()) {
            return notifyUnexpectedError(getLoginStatusJobResult.getFailure());
        }
        // The account id comes from a null-safe helper, so it may be null for a user who is not
        // logged in; it goes into both the request and the identity.
        final String accountId = PurchaseUtils.getAccountIdNullSafe(getLoginStatusJobResult.getSuccess());

        final UserIdentity userIdentity = new UserIdentity(walletId, accountId);

        // Create the refund request using factory.
        final RefundRequest refundRequest = new RefundRequest.Factory().create(
                refundPreview,
                REFUND_REASON,
                accountId,
                userIdentity);

        // Perform the refund
        final String uuid = uuidGenerator.generateUUID();
        final JobResult<RefundResponse> refundResult = refundJob.refund(
                refundRequest,
                refundPreview.getRefundableTicketIds(),
                refundPreview.getPurchaseId(),
                uuid);

        if (refundResult.hasFailed()) {
            // Return underlying error.
            return new JobResult<>(null, refundResult.getFailure());
        }

        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyUnexpectedError(@Nonnull final Error error) {
        return new JobResult<>(
                null,
                new RefundError(
                        900,
                        "Unexpected error",
                        error));
    }

}
