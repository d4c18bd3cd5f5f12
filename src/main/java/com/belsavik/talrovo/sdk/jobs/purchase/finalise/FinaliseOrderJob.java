/*
 * Turns a cached order, found through an order summary, into a finalised order ready for payment,
 * or into a failed JobResult carrying a PurchaseError. getFinalisedOrder checks the purchase
 * modes, that the order exists and has a selection, and the login status. It fetches fees only
 * when a selected product carries a transaction fee, adds them to the order total, resolves the
 * payments account id and asks for payment options for that amount. Each failing step returns at
 * once, so no later job runs after a failure. On success the result gets a generated id and is
 * stored in the finalised orders cache before it is returned.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.finalise;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetAccountIdForPaymentsJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetFeeJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetPaymentOptionsJob;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentOptionsInternalFactory;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.purchase.LineItem;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.ticket.Price;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.talrovo.sdk.state.FinalisedOrdersCache;
import com.belsavik.talrovo.sdk.state.OrdersCache;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds its collaborators in final fields set once by the constructor and keeps no other state, so
 * each call works only through the injected jobs, factories and caches.
 */
public class FinaliseOrderJob {

    @Nonnull
    private final GetFeeJob.Factory getFeeJobFactory;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final GetAccountIdForPaymentsJob getAccountIdForPaymentsJob;
    @Nonnull
    private final GetPaymentOptionsJob getPaymentOptionsJob;
    @Nonnull
    private final FinalisedOrdersCache finalisedOrdersCache;
    @Nonnull
    private final LineItemListFactory lineItemListFactory;
    @Nonnull
    private final OrdersCache ordersCache;
    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final PlatformUUIDGenerator platformUUIDGenerator;
    @Nonnull
    private final PaymentOptionsInternalFactory paymentOptionsInternalFactory;
    @Nonnull
    private final PlatformGeolocationService platformGeolocationService;

    public FinaliseOrderJob(
            @Nonnull final GetFeeJob.Factory getFeeJobFactory,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final GetAccountIdForPaymentsJob getAccountIdForPaymentsJob,
            @Nonnull final GetPaymentOptionsJob getPaymentOptionsJob,
            @Nonnull final FinalisedOrdersCache finalisedOrdersCache,
            @Nonnull final LineItemListFactory lineItemListFactory,
            @Nonnull final OrdersCache ordersCache,
            @Nonnull final PurchaseModes purchaseModes,
            @Nonnull final PlatformUUIDGenerator platformUUIDGenerator,
            @Nonnull final PaymentOptionsInternalFactory paymentOptionsInternalFactory,
            @Nonnull final PlatformGeolocationService platformGeolocationService) {

        this.getFeeJobFactory = getFeeJobFactory;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getAccountIdForPaymentsJob = getAccountIdForPaymentsJob;
        this.getPaymentOptionsJob = getPaymentOptionsJob;
        this.finalisedOrdersCache = finalisedOrdersCache;
        this.lineItemListFactory = lineItemListFactory;
        this.ordersCache = ordersCache;
        this.purchaseModes = purchaseModes;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.paymentOptionsInternalFactory = paymentOptionsInternalFactory;
        this.platformGeolocationService = platformGeolocationService;
    }

    /**
     * Returns either a finalised order with a null failure, or a null value with an error. The
     * checks run in a fixed order, so when several problems exist only the first is reported. For
     * example, an order with no selected products fails with CODE_NO_PRODUCTS_SELECTED before
     * login status is ever read.
     */
    @Nonnull
    public JobResult<FinalisedOrderInternal> getFinalisedOrder(@Nonnull final OrderSummary orderSummary) {
        // Fails only when both modes are unavailable; either mode alone is enough to continue.
        if (!purchaseModes.isSDKPurchaseModeAvailable() && !purchaseModes.isExternalMPGPurchaseModeAvailable()) {
            // Finalise order only does something when the SDK purchase mode or the external MPG
            // purchase mode is set.
            return notifyError(PurchaseError.CODE_FINALISE_ORDER_NOT_AVAILABLE,
                               "See the 'Handling Errors from the SDK' page (https://wiki.example/sdk/errors) for information about this error.");
        }

        // A null result means the orders cache holds no order with the summary's id.
        final Order order = ordersCache.getOrderById(orderSummary.getOrderId());

        if (order == null) {
            return notifyError(PurchaseError.CODE_NO_ORDER_FOUND_WITH_GIVEN_ID,
                               "See the 'Handling Errors from the SDK' page (https://wiki.example/sdk/errors) for information about this error.");
        }

        if (order.getSelectedProducts().isEmpty()) {
            return notifyError(PurchaseError.CODE_NO_PRODUCTS_SELECTED,
                               "See the 'Handling Errors from the SDK' page (https://wiki.example/sdk/errors) for information about this error.");
        }

        // Login status is read once and reused for the account check, the payment account lookup,
        // the payment options factory and the ledger position.
        final JobResult<LoginStatus> loginStatusJobResult = getLoginStatusUseCase.execute();
        if (loginStatusJobResult.hasFailed()) {
            return notifyError(900, "Unexpected error",
                               loginStatusJobResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusJobResult.getSuccess();
        // Blocks only when at least one selected product requires an account and the user is
        // logged out, so logged-out users can still finalise orders whose products need no
        // account.
        if (isSelectedProductsNeedUserAccount(order) && !loginStatus.isLoggedIn()) {
            return notifyError(PurchaseError.CODE_PRODUCTS_REQUIRE_USER_ACCOUNT,
                               "See the 'Handling Errors from the SDK' page (https://wiki.example/sdk/errors) for information about this error.");
        }

        // Stays null when no selected product has a transaction fee; that null is passed both to
        // calculatePaymentDue and into the finalised order.
        Price fees = null;
        if (isSelectedProductsContainTransactionFees(order)) {
            // Fee job failures go through the HTTP error mapper instead of being wrapped under
            // code 900 like the login and account failures.
            JobResult<Price> getFeeResult = getFeeJobFactory.create(order).execute();
            if (getFeeResult.hasFailed()) {
                return notifyHttpError(getFeeResult.getFailure());
            }
            fees = getFeeResult.getSuccess();
        }

        // With a total of 1000 and fees of 150, the payment due is 1150. Without fees, the total's
        // own Price object is used.
        final Price paymentDue = calculatePaymentDue(order.getTotalPrice(), fees);

        // The sub-brand id comes from the first value yielded by the available products map, not
        // from a selected product, so which product supplies it depends on that map's iteration
        // order.
        final String subBrandId = order.getAvailableProducts().values().iterator().next().getSubBrandId();
        final String accountId;

        JobResult<String> getAccountResult = getAccountIdForPaymentsJob.getAccountIdForPayments(loginStatus);

        if (getAccountResult.hasFailed()) {
            return notifyError(900, "Unexpected error",
                               getAccountResult.getFailure());
        }

        accountId = getAccountResult.getSuccess();

        // Options are requested for the payment due amount, so fees are included in it whenever
        // they were fetched.
        JobResult<List<PaymentOption>> paymentOptionsResult =
                getPaymentOptionsJob.execute(subBrandId, accountId, paymentDue.getAmount());
        if (paymentOptionsResult.hasFailed()) {
            return notifyHttpError(paymentOptionsResult.getFailure());
        }

        final List<PaymentOption> paymentOptions = paymentOptionsResult.getSuccess();
        // A successful but empty list is treated as a failure, so a finalised order always carries
        // at least one payment option.
        if (paymentOptions.isEmpty()) {
            return notifyError(PurchaseError.CODE_NO_PAYMENT_OPTIONS_AVAILABLE,
                               "See the 'Handling Errors from the SDK' page (https://wiki.example/sdk/errors) for information about this error.");
        }

        // Proactively request location upon finalise order completion
        platformGeolocationService.requestLocationUpdate();

        // Line items and the payment options wrapper are built only after every check above has
        // passed.
        final List<LineItem> lineItems = lineItemListFactory.create(order);
        final PaymentOptionsInternal paymentOptionsInternal =
                paymentOptionsInternalFactory.create(paymentOptions,
                                                     loginStatus.isLoggedIn());

        // The order total and fees are stored alongside the payment due, so the base price and the
        // fee stay separately visible. The id comes from the UUID generator on each call.
        final FinalisedOrderInternal finalisedOrder =
                new FinalisedOrderInternal(
                        platformUUIDGenerator.generateUUID(),
                        lineItems,
                        paymentDue,
                        paymentOptionsInternal,
                        order.getTotalPrice(),
                        fees,
                        order.getOriginStation(),
                        order.getDestinationStation(),
                        extractLedgerPosition(paymentOptions, loginStatus.isLoggedIn())
                );

        // Cached before returning, so the finalised order is already in the finalised orders cache
        // when the caller receives it.
        finalisedOrdersCache.addFinalisedOrder(finalisedOrder);

        return new JobResult<>(finalisedOrder, null);
    }

    @Nonnull
    private Price calculatePaymentDue(@Nonnull final Price totalPrice, @Nullable final Price fees) {
        if (fees == null) {
            // Fees have not been retrieved as none of the products contain fees
            return totalPrice;
        }

        // Add fees to the total price to get the payment due.
        final Integer paymentDue = totalPrice.getAmount() + fees.getAmount();
        return new Price(
                totalPrice.getCurrencyCode(),
                paymentDue
        );
    }

    /**
     * Returns true at the first selected product whose transaction fee is non-null. Each selected
     * id is looked up in the available products map. An empty selection gives false, though
     * getFinalisedOrder rejects that case earlier.
     */
    private boolean isSelectedProductsContainTransactionFees(@Nonnull final Order order) {
        for (Integer productId : order.getSelectedProducts().keySet()) {
            final Product product = order.getAvailableProducts().get(productId);
            if (product.getTransactionFee() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same scan as the fee check, but it returns true as soon as one selected product requires an
     * account.
     */
    private boolean isSelectedProductsNeedUserAccount(@Nonnull final Order order) {
        for (Integer productId : order.getSelectedProducts().keySet()) {
            final Product product = order.getAvailableProducts().get(productId);
            if (product.isAccountRequired()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gives null for logged-out users. Otherwise it scans every option and keeps the ledger
     * position of the last one whose type equals "SVA", so with two such options the second wins.
     * The result is null if none match or if the matching option has no ledger position.
     */
    private String extractLedgerPosition(List<PaymentOption> paymentOptions, boolean isLoggedIn) {
        if (!isLoggedIn) {
            return null;
        }

        String ledgerPosition = null;
        for (PaymentOption paymentOption : paymentOptions) {
            if (paymentOption.getType() != null
                    && paymentOption.getType().equals("SVA")) {
                ledgerPosition = paymentOption.getLedgerPosition();
            }
        }
        return ledgerPosition;
    }

    @Nonnull
    private JobResult<FinalisedOrderInternal> notifyError(final Integer code, final String message) {
        return notifyError(code, message, null);
    }

    @Nonnull
    private JobResult<FinalisedOrderInternal> notifyError(
            final Integer code,
            final String message,
            @Nullable final Error cause) {
        // Wraps the code, message and optional cause in a PurchaseError and pairs it with a null
        // success value.
        PurchaseError error = new PurchaseError(code, message, cause);
        return new JobResult<>(null, error);
    }

    @Nonnull
    private JobResult<FinalisedOrderInternal> notifyHttpError(final Error failure) {
        // A new mapper built with "purchase" is created on every call; the mapped error replaces
        // the raw failure in the returned result.
        BrokerHttpErrorMapper mapper = new BrokerHttpErrorMapper.Builder("purchase").build();
        return new JobResult<>(null, mapper.mapError(failure));
    }
}
