/*
 * Mutable holder filled through setters before it is wrapped in a CreateEntitlementRequest. Every
 * field starts null, and any field may stay null.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import javax.annotation.Nullable;

/**
 * The entitlement asked for: the product restriction by name and id, and the proof id where the
 * restriction needs one.
 */
public class CreateEntitlementRequestDetails {

    @Nullable
    private String productRestrictionName;
    /**
     * The numeric id that goes with the restriction name; it is null until set.
     */
    @Nullable
    private Integer riderTypeRestrictionId;
    /**
     * Stays null where the restriction asks for no proof.
     */
    @Nullable
    private String proofId;

    @Nullable
    public String getProductRestrictionName() {
        return productRestrictionName;
    }

    public void setProductRestrictionName(@Nullable final String productRestrictionName) {
        this.productRestrictionName = productRestrictionName;
    }

    @Nullable
    public Integer getRiderTypeRestrictionId() {
        return riderTypeRestrictionId;
    }

    public void setRiderTypeRestrictionId(@Nullable final Integer riderTypeRestrictionId) {
        this.riderTypeRestrictionId = riderTypeRestrictionId;
    }

    @Nullable
    public String getProofId() {
        return proofId;
    }

    public void setProofId(@Nullable final String proofId) {
        this.proofId = proofId;
    }
}
