package com.belsavik.talrovo.sdk.platform.events;

import com.belsavik.talrovo.sdk.models.account.UserAccount;

/**
 * The user's session has expired, so the user is logged out.
 */
public class SessionExpiredEvent implements Event {

    private final UserAccount userAccount;

    public SessionExpiredEvent(final UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    /**
     * The account whose session expired, as given when the event was made.
     */
    public UserAccount getUserAccount() {
        return userAccount;
    }
}
