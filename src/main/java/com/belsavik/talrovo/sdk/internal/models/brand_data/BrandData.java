package com.belsavik.talrovo.sdk.internal.models.brand_data;

import com.belsavik.talrovo.sdk.helpers.CopyUtils;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The brand data the SDK holds: whose it is and when its file was last written, which tells
 * whether it is due for a refresh.
 */
public class BrandData {

    @Nullable
    private final String brandId;
    @Nonnull
    private final Date lastModified;

    public BrandData(@Nullable final String brandId, @Nonnull final Date lastModified) {
        this.brandId = brandId;
        // Date is mutable, so it is copied in and out; a caller changing its own Date cannot move
        // the refresh time.
        this.lastModified = CopyUtils.copyOf(lastModified);
    }

    @Nullable
    public String getBrandId() {
        return brandId;
    }

    @Nonnull
    public Date getLastModified() {
        return CopyUtils.copyOf(lastModified);
    }
}
