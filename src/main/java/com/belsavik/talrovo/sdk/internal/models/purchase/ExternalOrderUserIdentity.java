package com.belsavik.talrovo.sdk.internal.models.purchase;

import javax.annotation.Nonnull;

/**
 * Who an external order is for: an account id ("ACCOUNT") or, for a guest, the wallet id
 * ("APPLICATION").
 */
public class ExternalOrderUserIdentity {

    @Nonnull
    private final String id;
    /**
     * The type is "ACCOUNT" with an account id or "APPLICATION" with the wallet id; the pairing is
     * not checked here.
     */
    @Nonnull
    private final String type;

    public ExternalOrderUserIdentity(@Nonnull final String id, @Nonnull final String type) {
        this.id = id;
        this.type = type;
    }

    @Nonnull
    public String getId() {
        return id;
    }

    @Nonnull
    public String getType() {
        return type;
    }
}
