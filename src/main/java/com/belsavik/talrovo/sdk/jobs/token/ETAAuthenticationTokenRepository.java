/*
 * Returns an ETA token, fetching a new one from GetTokenJob only when none is held, the holder has
 * changed, or the held token has expired. The holder is worked out on every call from the login
 * status, falling back to the wallet id. It is kept as a tagged string beside the token and its
 * expiry, which JWTTokenParser reads from the token itself. The three fields form one cache,
 * guarded by the instance lock of getToken. Every failure, whether from the owner lookup, the
 * fetch or the parsing, is wrapped in an ETAHttpError with the failed-getting-token code.
 */
package com.belsavik.talrovo.sdk.jobs.token;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.network.ETAHttpError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Keeps the ETA token of whoever uses the device (the logged-in account, else the device's
 * wallet) until it expires or they change, so ETA calls do not each ask the broker for one.
 */
public class ETAAuthenticationTokenRepository {

    @Nonnull private final GetTokenJob getTokenJob;
    @Nonnull private final JWTTokenParser jwtTokenParser;
    @Nonnull private final CurrentTimeProvider currentTimeProvider;
    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final GetWalletIdUseCase getWalletIdUseCase;

    /**
     * Token, owner and expiry are set together, and only after both the fetch and the parse
     * succeed, so a failed refresh leaves the earlier entry as it was.
     */
    @Nullable private String token;
    @Nullable private String tokenOwner;
    /**
     * Compared with CurrentTimeProvider.provide(), so the parser's expiry has to be in that
     * provider's unit.
     */
    private long tokenExpiry;

    public ETAAuthenticationTokenRepository(@Nonnull final GetTokenJob getTokenJob,
                                            @Nonnull final JWTTokenParser jwtTokenParser,
                                            @Nonnull final CurrentTimeProvider currentTimeProvider,
                                            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                                            @Nonnull final GetWalletIdUseCase getWalletIdUseCase,
                                            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter) {
        this.getTokenJob = getTokenJob;
        this.jwtTokenParser = jwtTokenParser;
        this.currentTimeProvider = currentTimeProvider;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getWalletIdUseCase = getWalletIdUseCase;
    }

    @Nonnull
    public synchronized JobResult<String> getToken() {
        final JobResult<String> ownerResult = getOwner();
        if (ownerResult.hasFailed()) {
            return notifyError(ownerResult.getFailure());
        }
        final String owner = ownerResult.getSuccess();
        // All three must hold. A token fetched for wallet w1 is not reused once account a1 logs
        // in, since the owner becomes "account a1".
        if (token != null && owner.equals(tokenOwner) && currentTimeProvider.provide() < tokenExpiry) {
            return new JobResult<>(token, null);
        }

        // Any miss fetches a new token, including the first call, when token is still null.
        final JobResult<String> tokenResult = getTokenJob.getETAToken();
        if (tokenResult.hasFailed()) {
            return notifyError(tokenResult.getFailure());
        }
        // A token whose expiry cannot be read is neither cached nor returned.
        final JobResult<Long> expiryResult = jwtTokenParser.getExpiry(tokenResult.getSuccess());
        if (expiryResult.hasFailed()) {
            return notifyError(expiryResult.getFailure());
        }
        token = tokenResult.getSuccess();
        tokenOwner = owner;
        tokenExpiry = expiryResult.getSuccess();
        return new JobResult<>(token, null);
    }

    @Nonnull
    private JobResult<String> getOwner() {
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return new JobResult<>(null, loginStatusResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        if (loginStatus.isLoggedIn()) {
            // The "account " and "wallet " prefixes stop an account id and a wallet id with the
            // same text from being taken for the same owner.
            return new JobResult<>("account " + loginStatus.getUserAccount().getAccountId(), null);
        }
        // The wallet id decides the owner only when no one is logged in.
        final JobResult<String> walletIdResult = getWalletIdUseCase.execute();
        if (walletIdResult.hasFailed()) {
            return walletIdResult;
        }
        return new JobResult<>("wallet " + walletIdResult.getSuccess(), null);
    }

    @Nonnull
    private JobResult<String> notifyError(@Nonnull final Error cause) {
        return new JobResult<>(null, new ETAHttpError(ETAHttpError.CODE_FAILED_GETTING_TOKEN, cause));
    }
}
