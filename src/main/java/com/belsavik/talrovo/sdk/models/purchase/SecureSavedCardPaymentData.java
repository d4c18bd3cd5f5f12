package com.belsavik.talrovo.sdk.models.purchase;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Payment data for a saved card whose security code the app has put in the encrypted memory
 * storage instead of passing it here.
 */
public class SecureSavedCardPaymentData implements PaymentData {

    /**
     * Only the token is required here; the email may be null, though PaymentData requires it for a
     * guest purchase.
     */
    @Nonnull
    private final String token;
    @Nullable
    private final String emailAddress;

    public SecureSavedCardPaymentData(@Nonnull final String token,
                                      @Nullable final String emailAddress) {
        this.token = token;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public String getToken() {
        return token;
    }

    @Override
    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }
}
