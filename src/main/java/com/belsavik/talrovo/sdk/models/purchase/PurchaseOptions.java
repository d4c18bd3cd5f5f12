package com.belsavik.talrovo.sdk.models.purchase;

import com.belsavik.talrovo.sdk.helpers.CopyUtils;
import com.belsavik.talrovo.sdk.helpers.ImmutableLists;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Optional settings for a purchase or top-up; a new instance asks for no 3-D Secure version and
 * buys for now.
 */
public class PurchaseOptions {

    /**
     * Starts empty rather than null, so callers can read it before any setter call. The empty
     * default is immutable, so adding to it throws UnsupportedOperationException.
     */
    @Nonnull
    private List<String> supported3DSVersions = Collections.emptyList();

    @Nullable
    private Date effectivePurchaseDate;

    @Nonnull
    public List<String> getSupported3DSVersions() {
        return supported3DSVersions;
    }

    public void setSupported3DSVersions(@Nonnull final List<String> supported3DSVersions) {
        this.supported3DSVersions = ImmutableLists.copyOf(supported3DSVersions);
    }

    /**
     * The date the tickets are bought for, when the brand allows buying for another date.
     */
    @Nullable
    public Date getEffectivePurchaseDate() {
        // Date is mutable, so neither accessor hands over the field or the argument directly; both
        // go through CopyUtils.nullableCopyOf.
        return CopyUtils.nullableCopyOf(effectivePurchaseDate);
    }

    public void setEffectivePurchaseDate(@Nullable final Date effectivePurchaseDate) {
        this.effectivePurchaseDate = CopyUtils.nullableCopyOf(effectivePurchaseDate);
    }
}
