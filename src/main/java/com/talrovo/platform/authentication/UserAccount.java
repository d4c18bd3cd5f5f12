package com.talrovo.platform.authentication;

/**
 * The user account the old SDK was signed in to.
 */
public class UserAccount {

    private final String username;
    private final String accountId;

    /**
     * Both values are kept as given; nothing here checks for null.
     */
    public UserAccount(String username, String accountId) {
        this.username = username;
        this.accountId = accountId;
    }

    public String getUsername() {
        return username;
    }

    public String getAccountId() {
        return accountId;
    }
}
