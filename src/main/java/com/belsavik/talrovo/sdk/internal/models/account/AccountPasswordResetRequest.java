package com.belsavik.talrovo.sdk.internal.models.account;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;

import javax.annotation.Nullable;

/**
 * Asks for a password reset of the account with this username.
 */
public class AccountPasswordResetRequest extends BrokerRequest {

    @Nullable
    private final String username;

    /**
     * The username is stored as given; a null one is not rejected here, and the request is
     * immutable.
     */
    public AccountPasswordResetRequest(@Nullable final String username) {
        this.username = username;
    }

    @Nullable
    public String getUsername() {
        return username;
    }
}
