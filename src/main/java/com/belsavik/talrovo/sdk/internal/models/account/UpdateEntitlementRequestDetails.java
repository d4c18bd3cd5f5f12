/*
 * Request body for updating an entitlement: it adds an entitlement id, an enabled flag and a proof
 * id on top of BrokerRequest and folds the parent's equality and hash into its own.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;

import java.util.Objects;

public class UpdateEntitlementRequestDetails extends BrokerRequest {

    private Integer entitlementId;
    /**
     * A boxed Boolean, so besides true and false the flag can be null, and equals treats two nulls
     * as equal.
     */
    private Boolean enabled;
    private String proofId;


    public UpdateEntitlementRequestDetails(final Integer entitlementId,
            final Boolean enabled,
            final String proofId) {
        this.entitlementId = entitlementId;
        this.enabled = enabled;
        this.proofId = proofId;
    }

    public Integer getEntitlementId() {
        return entitlementId;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getProofId() {
        return proofId;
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
        final UpdateEntitlementRequestDetails that = (UpdateEntitlementRequestDetails) o;
        return Objects.equals(entitlementId, that.entitlementId) &&
                Objects.equals(enabled, that.enabled) &&
                Objects.equals(proofId, that.proofId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), entitlementId, enabled, proofId);
    }
}
