/*
 * Builds the ExternalOrderRequest for a single cached order: its order items, the identity of the
 * buyer and an optional rider email address. execute() runs checks in order and stops at the first
 * failure with a PurchaseError: the external provisioning purchase mode must be available, the
 * order must be in the cache and must have selected products, and the login lookup must succeed. A
 * logged-in user is identified by account id with the type "ACCOUNT". A guest is identified by
 * wallet id with the type "APPLICATION", and only when no selected product requires an account and
 * an email address was supplied. The nested Factory holds the shared dependencies and creates one
 * instance per order summary and email.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.ExternalOrderRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.ExternalOrderUserIdentity;
import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.state.OrdersCache;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GetExternalOrderRequestUseCase implements UseCase<ExternalOrderRequest> {

    /**
     * This text is the message for most error codes below. Failed lookups use "Unexpected error"
     * instead, and the guest email error has its own text.
     */
    private static final String HANDLING_ERROR_FROM_SDK =
            "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.";

    @Nonnull
    private OrderSummary orderSummary;
    @Nonnull
    private OrdersCache ordersCache;
    @Nonnull
    private GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private OrderItemListFactory orderItemListFactory;
    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final GetWalletIdUseCase getWalletIdUseCase;
    /**
     * The email is required only on the guest path. For logged-in users it is still passed into
     * the request as given, which can be null.
     */
    @Nullable
    private final String riderEmailAddress;

    GetExternalOrderRequestUseCase(
            @Nonnull final OrderSummary orderSummary,
            @Nonnull final OrdersCache ordersCache,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final OrderItemListFactory orderItemListFactory,
            @Nonnull final PurchaseModes purchaseModes,
            @Nonnull final GetWalletIdUseCase getWalletIdUseCase,
            @Nullable final String riderEmailAddress
    ) {
        this.orderSummary = orderSummary;
        this.ordersCache = ordersCache;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.orderItemListFactory = orderItemListFactory;
        this.purchaseModes = purchaseModes;
        this.getWalletIdUseCase = getWalletIdUseCase;
        this.riderEmailAddress = riderEmailAddress;
    }

    @Nonnull
    @Override
    public JobResult<ExternalOrderRequest> execute() {
        // The purchase mode is checked first, so when it is unavailable neither the cache nor the
        // login status is consulted.
        if (!purchaseModes.isExternalProvisioningPurchaseModeAvailable()) {
            return notifyError(
                    PurchaseError.CODE_EXTERNAL_PROVISIONING_PURCHASE_MODE_NOT_FOUND,
                    HANDLING_ERROR_FROM_SDK
            );
        }

        // The order is found by the id in the summary. A null result means the cache holds no
        // order with that id.
        final Order activeOrder = ordersCache.getOrderById(orderSummary.getOrderId());

        if (activeOrder == null) {
            return notifyError(PurchaseError.CODE_NO_ORDER_FOUND_WITH_GIVEN_ID, HANDLING_ERROR_FROM_SDK);
        }

        // An order with no selections is rejected before any login or wallet lookup takes place.
        if (activeOrder.getSelectedProducts().isEmpty()) {
            return notifyError(PurchaseError.CODE_NO_PRODUCTS_SELECTED, HANDLING_ERROR_FROM_SDK);
        }

        final ExternalOrderRequest externalOrderRequest;
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();

        if (loginStatusResult.hasFailed()) {
            // The login failure is kept as the cause under the generic code 900.
            return notifyError(900, "Unexpected error", loginStatusResult.getFailure());
        }

        final ExternalOrderUserIdentity externalOrderUserIdentity;
        if (loginStatusResult.getSuccess().isLoggedIn()) {
            final String accountId = loginStatusResult.getSuccess().getUserAccount().getAccountId();
            externalOrderUserIdentity = new ExternalOrderUserIdentity(
                    accountId,
                    "ACCOUNT"
            );
        } else {
            // The account requirement is checked before the email and before the wallet lookup. A
            // guest whose selection needs an account therefore gets this error even when an email
            // was given.
            if (isSelectedProductsNeedUserAccount(activeOrder)) {
                return notifyError(PurchaseError.CODE_PRODUCTS_REQUIRE_USER_ACCOUNT, HANDLING_ERROR_FROM_SDK);
            }

            if (riderEmailAddress == null) {
                return notifyError(
                        PurchaseError.CODE_EMAIL_ADDRESS_REQUIRED_FOR_GUESTS,
                        "An email address must be included when the user is on a guest account so that they can receive a purchase receipt"
                );
            }

            // The wallet id is fetched only for guests who have passed both checks above.
            final JobResult<String> walletIdResult = getWalletIdUseCase.execute();

            if (walletIdResult.hasFailed()) {
                return notifyError(900, "Unexpected error", walletIdResult.getFailure());
            }

            final String walletId = walletIdResult.getSuccess();
            externalOrderUserIdentity = new ExternalOrderUserIdentity(
                    walletId,
                    "APPLICATION"
            );
        }

        // Order items are built from the whole cached Order here, unlike
        // ExternalPaymentRequestBuilder, which builds them from a list of line items.
        externalOrderRequest = new ExternalOrderRequest(
                orderItemListFactory.create(activeOrder),
                externalOrderUserIdentity,
                riderEmailAddress
        );

        return new JobResult<>(externalOrderRequest, null);
    }

    /**
     * Each selected product id is looked up in the order's available products, and the method
     * returns true at the first product that requires an account. An empty selection returns
     * false, though execute rejects that case earlier.
     */
    private boolean isSelectedProductsNeedUserAccount(@Nonnull final Order order) {
        Map<Integer, Product> availableProducts = order.getAvailableProducts();

        for (Integer selectedProductId : order.getSelectedProducts().keySet()) {
            Product selectedProduct = availableProducts.get(selectedProductId);

            if (selectedProduct.isAccountRequired()) {
                return true;
            }
        }

        return false;
    }

    private JobResult<ExternalOrderRequest> notifyError(
            final Integer code,
            final String message
    ) {
        // The two-argument form simply passes a null cause, so both paths build the PurchaseError
        // the same way.
        return notifyError(code, message, null);
    }

    private JobResult<ExternalOrderRequest> notifyError(
            final Integer code,
            final String message,
            @Nullable final com.belsavik.talrovo.sdk.error.Error error
    ) {
        final PurchaseError purchaseError = new PurchaseError(code, message, error);
        return new JobResult<>(null, purchaseError);
    }

    /**
     * Holds the dependencies that every request shares, so callers only supply the per-order
     * values through create.
     */
    public static class Factory {

        @Nonnull
        private final OrdersCache ordersCache;
        @Nonnull
        private final GetLoginStatusUseCase getLoginStatusUseCase;
        @Nonnull
        private final OrderItemListFactory orderItemListFactory;
        @Nonnull
        private final PurchaseModes purchaseModes;
        @Nonnull
        private final GetWalletIdUseCase getWalletIdUseCase;

        public Factory(
                @Nonnull final OrdersCache ordersCache,
                @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                @Nonnull final OrderItemListFactory orderItemListFactory,
                @Nonnull final PurchaseModes purchaseModes,
                @Nonnull final GetWalletIdUseCase getWalletIdUseCase
        ) {
            this.ordersCache = ordersCache;
            this.getLoginStatusUseCase = getLoginStatusUseCase;
            this.orderItemListFactory = orderItemListFactory;
            this.purchaseModes = purchaseModes;
            this.getWalletIdUseCase = getWalletIdUseCase;
        }

        /**
         * Each call returns a new use case bound to one order summary and one email. The cache and
         * the other use cases are shared between all instances it creates.
         */
        @Nonnull
        public GetExternalOrderRequestUseCase create(
                @Nonnull final OrderSummary orderSummary,
                @Nullable String riderEmailAddress
        ) {
            return new GetExternalOrderRequestUseCase(
                    orderSummary,
                    ordersCache,
                    getLoginStatusUseCase,
                    orderItemListFactory,
                    purchaseModes,
                    getWalletIdUseCase,
                    riderEmailAddress
            );
        }
    }
}
