package com.belsavik.talrovo.sdk.internal.models.ticket;

import javax.annotation.Nullable;

/**
 * The composite product a ticket is part of: its fare type, name and strapline, and how many
 * tickets it is made of.
 */
public class Composite {

    @Nullable
    private final String fareType;
    @Nullable
    private final String name;
    @Nullable
    private final String productStrapline;
    /**
     * Null when the count was not given, which is not the same as zero. Any field here may be
     * missing, so readers must not assume a name or a size.
     */
    @Nullable
    private final Integer size;

    public Composite(@Nullable final String fareType,
                     @Nullable final String name,
                     @Nullable final String productStrapline,
                     @Nullable final Integer size) {
        this.fareType = fareType;
        this.name = name;
        this.productStrapline = productStrapline;
        this.size = size;
    }

    @Nullable
    public String getFareType() {
        return fareType;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getProductStrapline() {
        return productStrapline;
    }

    @Nullable
    public Integer getSize() {
        return size;
    }
}
