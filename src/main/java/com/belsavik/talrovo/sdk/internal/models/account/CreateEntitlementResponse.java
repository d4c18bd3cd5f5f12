/*
 * Holds the single Entitlement from the broker's create reply. It is set once in the constructor
 * and returned unchanged by the getter.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerResponse;

import javax.annotation.Nonnull;

/**
 * The entitlement the broker created.
 */
public class CreateEntitlementResponse extends BrokerResponse {

    @Nonnull
    private final Entitlement entitlement;

    public CreateEntitlementResponse(@Nonnull final Entitlement entitlement) {
        this.entitlement = entitlement;
    }

    @Nonnull
    public Entitlement getEntitlement() {
        return entitlement;
    }
}
