/*
 * Holds the fields of an external top-up body: the amount as Money, an optional ledger position, a
 * reason, a request reference, the target account id and the user's identity. Every field except
 * the ledger position is marked non-null. All fields are stored and returned as given.
 */
package com.belsavik.talrovo.sdk.models.storedvalue;

import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The body of a top-up the app sends to F-Orc itself.
 */
public class ExternalTopUpRequestBody {

    /**
     * Money counts in minor units, so a top-up of 10.50 in a two-decimal currency is held as
     * amount 1050.
     */
    @Nonnull
    private final Money amount;
    /**
     * The only field a caller may leave null.
     */
    @Nullable
    private final String ledgerPosition;
    @Nonnull
    private final String reason;
    @Nonnull
    private final String requestReference;
    @Nonnull
    private final String accountId;
    @Nonnull
    private final UserIdentity userIdentity;

    public ExternalTopUpRequestBody(@Nonnull final Money amount,
                                    @Nullable final String ledgerPosition,
                                    @Nonnull final String reason,
                                    @Nonnull final String requestReference,
                                    @Nonnull final String accountId,
                                    @Nonnull final UserIdentity userIdentity) {
        this.amount = amount;
        this.ledgerPosition = ledgerPosition;
        this.reason = reason;
        this.requestReference = requestReference;
        this.accountId = accountId;
        this.userIdentity = userIdentity;
    }

    @Nonnull
    public Money getAmount() {
        return amount;
    }

    @Nullable
    public String getLedgerPosition() {
        return ledgerPosition;
    }

    @Nonnull
    public String getReason() {
        return reason;
    }

    @Nonnull
    public String getRequestReference() {
        return requestReference;
    }

    @Nonnull
    public String getAccountId() {
        return accountId;
    }

    @Nonnull
    public UserIdentity getUserIdentity() {
        return userIdentity;
    }
}
