package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A card saved with the payment service, named by its token; the security code is asked for again
 * on each payment.
 */
public class SavedCard implements PaymentModel {

    @Nonnull
    private final String token;
    @Nonnull
    private final String securityCode;

    /**
     * Neither argument is checked for null. equals dereferences both fields, so both must be set.
     */
    public SavedCard(@Nonnull final String token, @Nonnull final String securityCode) {
        this.token = token;
        this.securityCode = securityCode;
    }

    @Nonnull
    public String getToken() {
        return token;
    }

    @Nonnull
    public String getSecurityCode() {
        return securityCode;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final SavedCard that = (SavedCard) o;
        // The security code takes part in equality, so the same token with a newly typed code is a
        // different payment model.
        return token.equals(that.token) && securityCode.equals(that.securityCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(token, securityCode);
    }
}
