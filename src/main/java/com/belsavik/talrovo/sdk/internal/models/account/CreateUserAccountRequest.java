/*
 * Mutable request filled through setters, with both fields starting null. The class validates
 * neither value, so whatever username and password are set go into the request as they are.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;

import javax.annotation.Nullable;

/**
 * Registers a new account; the username is its email address.
 */
public class CreateUserAccountRequest extends BrokerRequest {

    @Nullable
    private String username;
    @Nullable
    private String password;

    @Nullable
    public String getUsername() {
        return username;
    }

    public void setUsername(@Nullable final String username) {
        this.username = username;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    public void setPassword(@Nullable final String password) {
        this.password = password;
    }
}
