/*
 * Request body with the old and new passwords. Both are fixed at construction, and either may be
 * null, because nothing here checks them.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;

import javax.annotation.Nullable;

/**
 * Changes the logged-in account's password; the old one proves it is the account's owner.
 */
public class AccountPasswordChangeRequest extends BrokerRequest {

    @Nullable
    private final String oldPassword;
    @Nullable
    private final String newPassword;

    /**
     * The old password is the first argument and the new one the second; swapping them would send
     * the wrong proof of ownership.
     */
    public AccountPasswordChangeRequest(@Nullable final String oldPassword, @Nullable final String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Nullable
    public String getOldPassword() {
        return oldPassword;
    }

    @Nullable
    public String getNewPassword() {
        return newPassword;
    }
}
