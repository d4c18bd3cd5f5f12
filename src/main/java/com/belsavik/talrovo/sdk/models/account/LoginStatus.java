package com.belsavik.talrovo.sdk.models.account;

import javax.annotation.Nullable;

/**
 * Whether an account is logged in on this device, and which.
 */
public class LoginStatus {

    /**
     * The user account of a logged-out status: there is none.
     */
    @Nullable
    public static final UserAccount LOGGED_OUT_USER_ACCOUNT = null;

    @Nullable
    private final UserAccount userAccount;

    /**
     * Passing LOGGED_OUT_USER_ACCOUNT (null) gives a logged-out status.
     */
    public LoginStatus(@Nullable final UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    public boolean isLoggedIn() {
        // Compares against null by reference, so any account object counts as logged in, whatever
        // its fields hold.
        return userAccount != LOGGED_OUT_USER_ACCOUNT;
    }

    /**
     * Null when logged out.
     */
    @Nullable
    public UserAccount getUserAccount() {
        return userAccount;
    }
}
