package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.abt.AccountToken;

import java.util.List;

import javax.annotation.Nonnull;

import static com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError.CODE_NO_PRIMARY_TAP_AND_RIDE_TOKEN_EXISTS;

/**
 * Picks the primary Tap and Ride token out of the result of GetAllAccountTokensUseCase.
 */
public class GetPrimaryTapAndRideTokenUseCase {
    private final GetAllAccountTokensUseCase getAllAccountTokensUseCase;

    public GetPrimaryTapAndRideTokenUseCase(
            final GetAllAccountTokensUseCase getAllAccountTokensUseCase
    ) {
        this.getAllAccountTokensUseCase = getAllAccountTokensUseCase;
    }

    /**
     * Gets all account tokens on a user's account, then searches with a loop for the first token
     * which is a primary Tap and Ride token, and returns it.
     * <p>
     * If no tokens are found, or if no primary Tap and Ride token is found amongst the full list
     * of tokens, a failure is returned with
     * CODE_NO_PRIMARY_TAP_AND_RIDE_TOKEN_EXISTS as the code.
     *
     * @return a JobResult wrapping a successful AccountToken representing the first primary Tap
     * and Ride token, the failure of getting all account tokens, or a no primary Tap and Ride
     * token found error contained within an AccountBasedTicketingError.
     */
    @Nonnull
    public JobResult<AccountToken> getPrimaryTapAndRideToken() {

        JobResult<List<AccountToken>> result = getAllAccountTokensUseCase.getAllAccountTokens();

        if (result.hasFailed()) {
            // The failure is passed on unchanged, so callers see the same codes as from
            // getAllAccountTokens().
            return new JobResult<AccountToken>(null, result.getFailure());
        }

        // An empty list is reported with the same code as a list that has no primary token. The
        // loop below would reach the same result on its own.
        if (result.getSuccess().size() == 0) {
            return notifyNoPrimaryTapAndRideAccountFoundError();
        }

        List<AccountToken> tokens = result.getSuccess();
        AccountToken primaryTapAndRideToken = null;
        // If more than one token is marked primary, only the first in list order is returned.
        for (AccountToken token : tokens) {
            if (token.isPrimaryTapAndRideToken()) {
                primaryTapAndRideToken = token;
                break;
            }
        }
        if (primaryTapAndRideToken == null) {
            return notifyNoPrimaryTapAndRideAccountFoundError();
        }

        return new JobResult<AccountToken>(primaryTapAndRideToken, null);
    }

    private JobResult<AccountToken> notifyNoPrimaryTapAndRideAccountFoundError() {
        AccountBasedTicketingError error = new AccountBasedTicketingError(
                CODE_NO_PRIMARY_TAP_AND_RIDE_TOKEN_EXISTS,
                "See the 'Handling Errors from the SDK' page (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) for information about this error."
        );
        return new JobResult<AccountToken>(null, error);
    }
}
