package com.belsavik.talrovo.sdk.internal.models.ticket;

import javax.annotation.Nullable;

/**
 * The proof of identity a ticket is bound to, shown as its proof of entitlement.
 */
public class IdentityInformation {

    /**
     * May be null even when this object itself is present.
     */
    @Nullable
    private final String proofId;

    public IdentityInformation(@Nullable final String proofId) {
        this.proofId = proofId;
    }

    @Nullable
    public String getProofId() {
        return proofId;
    }
}
