package com.belsavik.talrovo.sdk.internal.models.ticket;

import javax.annotation.Nullable;

/**
 * The composite product a ticket is part of.
 */
public class Composite {

    @Nullable
    private final String fareType;

    public Composite(@Nullable final String fareType) {
        this.fareType = fareType;
    }

    @Nullable
    public String getFareType() {
        return fareType;
    }
}
