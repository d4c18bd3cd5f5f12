/*
 * Wraps exactly one CreateEntitlementRequestDetails. It is set once at construction and cannot be
 * replaced afterwards.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;

import javax.annotation.Nonnull;

/**
 * Creates an entitlement for the logged-in account.
 */
public class CreateEntitlementRequest extends BrokerRequest {

    @Nonnull
    private final CreateEntitlementRequestDetails entitlement;

    public CreateEntitlementRequest(@Nonnull final CreateEntitlementRequestDetails entitlement) {
        this.entitlement = entitlement;
    }

    @Nonnull
    public CreateEntitlementRequestDetails getEntitlement() {
        return entitlement;
    }
}
