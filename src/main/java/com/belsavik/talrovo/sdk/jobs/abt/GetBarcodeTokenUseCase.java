/*
 * Reads the barcode token held in local storage and converts it into the public BarcodeToken
 * model, with no network call. The entitlement and login checks run before storage is touched, so
 * unentitled or logged-out callers never reach it. A failed login lookup or storage read is nested
 * under code 900. A successful read that holds no token returns CODE_NO_BARCODE_TOKEN. Every error
 * carries the same help-page message, and success returns the factory's token with a null failure.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.internal.models.abt.BarcodeTokenInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import static com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError.CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED;
import static com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError.CODE_NO_BARCODE_TOKEN;
import static com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError.CODE_USER_NOT_LOGGED_IN;

public class GetBarcodeTokenUseCase {

    @Nonnull
    private final BarcodeTokenStorage barcodeTokenStorage;
    @Nonnull
    private final BarcodeTokenFactory barcodeTokenFactory;
    @Nonnull
    private final ApiEntitlements apiEntitlements;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;

    @Nonnull
    public GetBarcodeTokenUseCase(@Nonnull final BarcodeTokenStorage barcodeTokenStorage,
                                  @Nonnull final BarcodeTokenFactory barcodeTokenFactory,
                                  @Nonnull final ApiEntitlements apiEntitlements,
                                  @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase) {
        this.barcodeTokenStorage = barcodeTokenStorage;
        this.barcodeTokenFactory = barcodeTokenFactory;
        this.apiEntitlements = apiEntitlements;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
    }

    @Nonnull
    public JobResult<BarcodeToken> getBarcodeToken() {
        if (!apiEntitlements.hasAccountBasedTicketing()) {
            return notifyError(CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED);
        }
        // The login result's failure is nested unchanged under code 900, mirroring how storage
        // failures are reported below.
        JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return notifyError(900, loginStatusResult.getFailure());
        }
        if (!loginStatusResult.getSuccess().isLoggedIn()) {
            return notifyError(CODE_USER_NOT_LOGGED_IN);
        }
        // The read happens only after both checks pass, so its failure codes are reached only by
        // entitled, logged-in users.
        JobResult<BarcodeTokenInternal> barcodeTokenResult =
                barcodeTokenStorage.getBarcodeToken();
        if (barcodeTokenResult.hasFailed()) {
            return notifyError(900, barcodeTokenResult.getFailure());
        }
        BarcodeTokenInternal barcodeTokenInternal = barcodeTokenResult.getSuccess();
        // A null success from a read that did not fail means nothing is stored. This is reported
        // separately from a failed read, so callers can tell "no token yet" from a storage error.
        if (barcodeTokenInternal == null) {
            return notifyError(CODE_NO_BARCODE_TOKEN);
        }
        // The internal model goes through the factory, so callers receive the public BarcodeToken
        // rather than the stored form.
        BarcodeToken barcodeToken = barcodeTokenFactory.create(barcodeTokenInternal);
        return new JobResult<>(barcodeToken, null);
    }

    @Nonnull
    private JobResult<BarcodeToken> notifyError(@Nonnull final Integer code) {
        return notifyError(code, null);
    }

    /**
     * Builds every failure here, and the nested error is null for the entitlement, login and
     * missing-token cases.
     */
    @Nonnull
    private JobResult<BarcodeToken> notifyError(
            @Nonnull final Integer code,
            @Nullable final Error nestedError
    ) {
        AccountBasedTicketingError error = new AccountBasedTicketingError(
                code,
                "See the 'Handling Errors from the SDK' page (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.",
                nestedError
        );
        return new JobResult<>(null, error);
    }
}
