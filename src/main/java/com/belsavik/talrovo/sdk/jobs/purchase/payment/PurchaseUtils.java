package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentTransaction;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseResponseV2;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Internal utils class that contains re-used code for purchase endpoints.
 */
public class PurchaseUtils {

    /**
     * Returns the date in epoch milliseconds, or null when options or the date are absent.
     */
    @Nullable
    static Long getEffectivePurchaseDateUTC(@Nullable final PurchaseOptions purchaseOptions) {
        return isEffectivePurchaseDateSet(purchaseOptions)
                ? purchaseOptions.getEffectivePurchaseDate().getTime()
                : null;
    }

    /**
     * Never returns null for absent options, so callers can pass the result straight to
     * Auth3DSOptions.
     */
    @Nonnull
    static List<String> getSupported3DSVersions(@Nullable final PurchaseOptions purchaseOptions) {
        if (purchaseOptions != null) {
            return purchaseOptions.getSupported3DSVersions();
        }
        return Collections.emptyList();
    }

    /**
     * Null options count as no date set; checked first so getEffectivePurchaseDate is never called
     * on null.
     */
    static boolean isEffectivePurchaseDateSet(@Nullable final PurchaseOptions purchaseOptions) {
        return purchaseOptions != null && purchaseOptions.getEffectivePurchaseDate() != null;
    }

    /**
     * Returns the {@link LoginStatus} account id if an account exists, else returns null
     *
     * @param loginStatus to get the account id from.
     * @return the account id from the {@link LoginStatus}
     */
    @Nullable
    public static String getAccountIdNullSafe(@Nonnull final LoginStatus loginStatus) {
        // A logged-out status can have no user account, so this guards the dereference below.
        if (loginStatus.getUserAccount() == null) {
            return null;
        }
        return loginStatus.getUserAccount().getAccountId();
    }

    /**
     * True when logged in, or when a non-empty email was given for a guest purchase.
     */
    static boolean isEmailAddressAvailable(@Nonnull final LoginStatus loginStatus,
                                           @Nullable final String emailAddress) {
        return loginStatus.isLoggedIn() || StringUtils.isNotEmpty(emailAddress);
    }

    /**
     * Returns the first available transaction's merchant reference if it exists, else returns null
     *
     * @param response to get the merchant reference from.
     * @return the merchant reference from the {@link PurchaseResponseV2}
     */
    @Nullable
    static String getMerchantReference(@Nonnull final PurchaseResponseV2 response) {
        // Only the first transaction is read; later transactions are ignored.
        final List<PaymentTransaction> transactions = response.getTransactions();
        // An empty transaction list yields null rather than an IndexOutOfBoundsException.
        if (transactions.isEmpty()) {
            return null;
        }
        return transactions.get(0).getMerchantReference();
    }
}
