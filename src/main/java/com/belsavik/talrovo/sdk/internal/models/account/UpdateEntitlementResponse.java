/*
 * Response that wraps the Entitlement from an update; it extends BrokerResponse and folds the
 * parent's equality and hash into its own.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerResponse;

import java.util.Objects;

public class UpdateEntitlementResponse extends BrokerResponse {

    private Entitlement entitlement;

    public UpdateEntitlementResponse(final Entitlement entitlement) {
        this.entitlement = entitlement;
    }

    public Entitlement getEntitlement() {
        return entitlement;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        }
        final UpdateEntitlementResponse that = (UpdateEntitlementResponse) o;
        return Objects.equals(entitlement, that.entitlement);
    }

    @Override
    public int hashCode() {
        // super.hashCode is hashed together with the entitlement, so objects that are equal under
        // the combined equals also share a hash; a null entitlement is allowed.
        return Objects.hash(super.hashCode(), entitlement);
    }
}
