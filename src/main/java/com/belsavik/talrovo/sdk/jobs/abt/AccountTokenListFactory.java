/*
 * Converts a get-all-tokens response into public AccountToken models. It keeps the response's
 * order and marks each token whose id equals the response's primary tap-and-ride token id. An
 * empty token list gives an empty result.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.internal.models.abt.AccountTokenInternal;
import com.belsavik.talrovo.sdk.internal.models.abt.GetAllAccountTokensResponse;
import com.belsavik.talrovo.sdk.models.abt.AccountToken;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AccountTokenListFactory {

    /**
     * Package-private, so only classes in this package call it. A primary token that is missing
     * from the list flags nothing.
     */
    List<AccountToken> create(final GetAllAccountTokensResponse getAllAccountTokensResponse) {
        final AccountTokenInternal primaryTapToken = getAllAccountTokensResponse
                .getPrimaryTapAndRideToken();
        final List<AccountToken> tokens = new ArrayList<>();
        for (final AccountTokenInternal token : getAllAccountTokensResponse.getTokens()) {
            tokens.add(
                    new AccountToken(
                            token.getTokenId(),
                            token.getTravelEligibility(),
                            token.getMediaType(),
                            token.getInventoryControlNumber(),
                            token.isLinkedToStoredValue(),
                            isPrimaryTapAndRideToken(primaryTapToken, token)
                    )
            );
        }

        return tokens;
    }

    private boolean isPrimaryTapAndRideToken(
            @Nullable final AccountTokenInternal primaryTapToken,
            @Nonnull final AccountTokenInternal token
    ) {
        // With no primary token in the response, every result is marked as not primary.
        if (primaryTapToken == null) {
            return false;
        }

        // Matching is by token id. If the primary id is "A" and the tokens are A then B, the flags
        // come out true then false, and any duplicate A would also be marked.
        return primaryTapToken.getTokenId().equals(token.getTokenId());
    }
}
