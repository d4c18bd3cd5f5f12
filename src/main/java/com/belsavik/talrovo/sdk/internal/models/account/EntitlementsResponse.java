/*
 * Holds the entitlement list as given; it is neither copied nor wrapped. Callers must check for
 * null before iterating.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerResponse;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The logged-in account's entitlements; an error reply has none.
 */
public class EntitlementsResponse extends BrokerResponse {

    @Nullable
    private final List<Entitlement> entitlements;

    public EntitlementsResponse(@Nullable final List<Entitlement> entitlements) {
        this.entitlements = entitlements;
    }

    @Nullable
    public List<Entitlement> getEntitlements() {
        return entitlements;
    }
}
