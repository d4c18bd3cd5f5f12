/*
 * Result of fetching all account tokens: an optional primary tap-and-ride token and a required
 * list of tokens, compared by value in equals and hashCode.
 */
package com.belsavik.talrovo.sdk.internal.models.abt;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GetAllAccountTokensResponse {
    @Nullable
    private final AccountTokenInternal primaryTapAndRideToken;
    @Nonnull
    private final List<AccountTokenInternal> tokens;

    public GetAllAccountTokensResponse(@Nullable final AccountTokenInternal primaryTapAndRideToken,
            @Nonnull final List<AccountTokenInternal> tokens) {

        this.primaryTapAndRideToken = primaryTapAndRideToken;
        // The list reference is stored as given, not copied, so later changes made by the caller
        // show through getTokens and change the results of equals and hashCode.
        this.tokens = tokens;
    }

    @Nullable
    public AccountTokenInternal getPrimaryTapAndRideToken() {
        return primaryTapAndRideToken;
    }

    @Nonnull
    public List<AccountTokenInternal> getTokens() {
        return tokens;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final GetAllAccountTokensResponse that = (GetAllAccountTokensResponse) o;
        // List.equals compares element by element in order, so the same tokens in a different
        // order give unequal responses; a null primary token matches only another null.
        return Objects.equals(primaryTapAndRideToken, that.primaryTapAndRideToken) &&
                tokens.equals(that.tokens);
    }

    @Override
    public int hashCode() {
        return Objects.hash(primaryTapAndRideToken, tokens);
    }
}
