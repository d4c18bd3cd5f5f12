package com.belsavik.talrovo.sdk.models.purchase;

import javax.annotation.Nullable;

/**
 * The details a purchase or top-up is paid with; the kind of data says how.
 */
public interface PaymentData {

    /**
     * Where the receipt goes; for a guest purchase it is required.
     */
    @Nullable
    String getEmailAddress();
}
