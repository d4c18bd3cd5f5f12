package com.belsavik.talrovo.sdk.jobs.purchase.filter;

import com.belsavik.talrovo.sdk.internal.models.purchase.Product;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The products whose every required feature this SDK has: a ticket of any other could not be shown
 * or used here, so it is not sold here.
 */
public class FilterSupportedProductsFunction {

    /**
     * Matched with equals, so the elements must be of the same type as the products' required
     * features or nothing matches.
     */
    private final List<?> supportedFeatures;

    public FilterSupportedProductsFunction(final List<?> supportedFeatures) {
        this.supportedFeatures = supportedFeatures;
    }

    @Nonnull
    public List<Product> apply(@Nonnull final List<Product> products) {
        final List<Product> supported = new ArrayList<>();
        for (final Product product : products) {
            // A product that requires no features always passes. The result keeps the input order.
            if (supportedFeatures.containsAll(product.getRequiresFeatures())) {
                supported.add(product);
            }
        }
        return supported;
    }
}
