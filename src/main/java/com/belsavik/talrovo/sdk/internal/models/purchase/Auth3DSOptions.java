/*
 * Wraps the accepted 3-D Secure versions as a value object whose equality and hash come from the
 * list alone. List equality is order-sensitive, so the same versions given in another order
 * compare unequal.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The 3-D Secure versions the app can complete for a payment; an empty list asks for none.
 */
public class Auth3DSOptions {

    @Nonnull
    private final List<String> acceptedVersions;

    public Auth3DSOptions(@Nonnull final List<String> acceptedVersions) {
        // The field holds what ImmutableLists.copyOf returns, not the caller's list object.
        this.acceptedVersions = ImmutableLists.copyOf(acceptedVersions);
    }

    @Nonnull
    public List<String> getAcceptedVersions() {
        return acceptedVersions;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return acceptedVersions.equals(((Auth3DSOptions) o).acceptedVersions);
    }

    @Override
    public int hashCode() {
        return acceptedVersions.hashCode();
    }
}
