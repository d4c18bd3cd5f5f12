/*
 * Decides which id identifies the user for payments. A logged-in user's account id is used;
 * otherwise the wallet id is used. The no-argument form fetches the login status first, while the
 * overload lets a caller that already holds a LoginStatus skip that lookup.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import javax.annotation.Nonnull;

public class GetAccountIdForPaymentsJob {

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;

    @Nonnull
    private final GetWalletIdUseCase getWalletIdUseCase;

    public GetAccountIdForPaymentsJob(
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final GetWalletIdUseCase getWalletIdUseCase
    ) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getWalletIdUseCase = getWalletIdUseCase;
    }

    public JobResult<String> getAccountIdForPayments() {
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();

        if (loginStatusResult.hasFailed()) {
            // The login failure is passed on unchanged rather than wrapped in a PurchaseError.
            return new JobResult<>(null, loginStatusResult.getFailure());
        }

        return getAccountIdForPayments(loginStatusResult.getSuccess());
    }

    public JobResult<String> getAccountIdForPayments(final LoginStatus loginStatus) {
        // For logged-in users the wallet lookup never runs. Guests fall back to the wallet id
        // below.
        if (loginStatus.isLoggedIn()) {
            return new JobResult<>(loginStatus.getUserAccount().getAccountId(), null);
        }

        final JobResult<String> getWalletIdResult = getWalletIdUseCase.execute();
        if (getWalletIdResult.hasFailed()) {
            // As with the login lookup, the wallet failure is returned as it is.
            return new JobResult<>(null, getWalletIdResult.getFailure());
        }

        return new JobResult<>(getWalletIdResult.getSuccess(), null);
    }
}
