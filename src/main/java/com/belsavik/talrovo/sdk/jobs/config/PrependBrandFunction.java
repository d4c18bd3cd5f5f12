package com.belsavik.talrovo.sdk.jobs.config;

import javax.annotation.Nonnull;

/**
 * Puts the brand and its environment in front of a folder name or key alias, so two SDK
 * instances in one app (brands, or one brand's environments) never share stored data.
 */
public class PrependBrandFunction {

    @Nonnull private final String prefix;

    public PrependBrandFunction(@Nonnull final String brandId, @Nonnull final String environment) {
        // As the old native layer named its folders: brand "b", stage "s", folder "f" gives "b-s-f".
        this.prefix = brandId + "-" + environment + "-";
    }

    /**
     * Changing the prefix changes every stored name, so data saved under the old names would no
     * longer be found.
     */
    @Nonnull
    public String apply(@Nonnull final String name) {
        return prefix + name;
    }
}
