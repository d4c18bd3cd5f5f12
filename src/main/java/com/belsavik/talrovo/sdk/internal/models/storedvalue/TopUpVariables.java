/*
 * Groups the four inputs a top-up needs: an app id, an account id, an optional email address and
 * the TopUpInfoInternal. The constructor assigns them and the getters return them unchanged. Only
 * emailAddress may be null, and the top-up info object is shared by reference.
 */
package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What PrepareForTopUpJob gathers before a top-up: the app (wallet) id, the logged-in account and
 * the cached top-up info.
 */
public class TopUpVariables {

    @Nonnull
    private final String appId;
    @Nonnull
    private final String accountId;
    @Nullable
    private final String emailAddress;
    @Nonnull
    private final TopUpInfoInternal topUpInfoInternal;

    /**
     * appId, accountId and emailAddress are three adjacent Strings, so swapping two compiles;
     * callers must keep this order.
     */
    public TopUpVariables(@Nonnull final String appId,
            @Nonnull final String accountId,
            @Nullable final String emailAddress,
            @Nonnull final TopUpInfoInternal topUpInfoInternal) {
        this.appId = appId;
        this.accountId = accountId;
        this.emailAddress = emailAddress;
        this.topUpInfoInternal = topUpInfoInternal;
    }

    @Nonnull
    public String getAppId() {
        return appId;
    }

    @Nonnull
    public String getAccountId() {
        return accountId;
    }

    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }

    @Nonnull
    public TopUpInfoInternal getTopUpInfoInternal() {
        return topUpInfoInternal;
    }
}
