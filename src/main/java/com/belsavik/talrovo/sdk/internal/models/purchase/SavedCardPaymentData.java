/*
 * Bundles a saved-card token, its security code and an optional email address as PaymentData. The
 * constructor is private, so instances come only from Builder. Its setters record values in the
 * builder's own fields, and build checks the two required ones before creating the immutable
 * result.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Details for paying with a saved card: its token and the security code the user typed again.
 */
public class SavedCardPaymentData implements PaymentData {

    @Nonnull
    private final String token;
    @Nonnull
    private final String securityCode;
    @Nullable
    private final String emailAddress;

    /**
     * Private, so that every instance has passed the checks in Builder.build.
     */
    private SavedCardPaymentData(@Nonnull final String token,
            @Nonnull final String securityCode,
            @Nullable final String emailAddress) {
        this.token = token;
        this.securityCode = securityCode;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public String getToken() {
        return token;
    }

    @Nonnull
    public String getSecurityCode() {
        return securityCode;
    }

    @Nullable
    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * Plain mutable fields with no synchronisation; a builder can be reused, and each build call
     * reads whatever values are set at that moment.
     */
    public static class Builder {

        @Nullable
        private String token;
        @Nullable
        private String securityCode;
        @Nullable
        private String emailAddress;

        @Nonnull
        public Builder setToken(@Nonnull final String token) {
            this.token = token;
            return this;
        }

        @Nonnull
        public Builder setSecurityCode(@Nonnull final String securityCode) {
            this.securityCode = securityCode;
            return this;
        }

        /**
         * Accepts null, which clears an address set earlier.
         */
        @Nonnull
        public Builder setEmailAddress(@Nullable final String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        /**
         * Token and security code must be set, as for the other card payment data; the email
         * address may stay null.
         */
        @Nonnull
        public SavedCardPaymentData build() {
            // Token is checked first, so a builder with neither value set reports only "Token
            // required".
            if (token == null) {
                throw new TalroVoSdkException("Token required");
            }
            if (securityCode == null) {
                throw new TalroVoSdkException("Security code required");
            }
            return new SavedCardPaymentData(token, securityCode, emailAddress);
        }
    }
}
