/*
 * Exposes the order and payment flow: creating an order, adding or removing products, finalising
 * it, fetching external order or payment requests, managing saved cards, and paying by card, 3-D
 * Secure, stored value or a split of two payment methods. Every operation has a callback form,
 * which hands its work to the UseCaseExecutor, and a blocking form, which runs on the caller's
 * thread and wraps the result in UseCaseResult. The types set the call order: an OrderSummary from
 * createOrder feeds the product, finalise and external-order calls, and the FinalisedOrder from
 * finaliseOrder feeds the payment calls. Use cases come from the ServiceLocator at call time,
 * either directly or through a Factory that binds arguments.
 */
package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.internal.models.purchase.ExternalOrderRequest;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.create.CreateOrderJob;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.AndroidFinaliseOrderUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.AndroidGetFinalisedOrderByIdUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GeneratePayzonePayloadUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetExternalOrderRequestUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetExternalPaymentRequestUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetOrderSummaryByIdUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetSavedCardsUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.Complete3DSPurchaseUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.CompleteExternalOrderRequestUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.CompleteExternalPaymentRequestUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.CompletePaymentWithStoredValueUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.CompletePurchaseUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.update.AddProductToOrderUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.update.RemoveProductFromOrderUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.update.RemoveSavedCardUseCase;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.purchase.Card;
import com.belsavik.talrovo.sdk.models.purchase.ExternalPaymentRequest;
import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PaymentResponse;
import com.belsavik.talrovo.sdk.models.purchase.ProductSummary;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;
import com.belsavik.talrovo.sdk.models.purchase.StoredValuePaymentResponse;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.List;

public class PurchaseUseCases {

    private final ServiceLocator serviceLocator;
    private final UseCaseExecutor useCaseExecutor;

    /**
     * Package-private. Both collaborators are stored once and shared by every method below.
     */
    PurchaseUseCases(
            ServiceLocator serviceLocator,
            UseCaseExecutor useCaseExecutor) {
        this.serviceLocator = serviceLocator;
        this.useCaseExecutor = useCaseExecutor;
    }

    public void createOrder(UseCaseCallback<OrderSummary> callback) {
        // Grab the use case
        CreateOrderJob createOrderJob = serviceLocator.get(CreateOrderJob.class);
        // CreateOrderJob is not a use case, so a method reference adapts its no-argument
        // createOrder to UseCase. The job is looked up now, and the order is created only when the
        // executor runs it.
        UseCase uc = createOrderJob::createOrder;
        // Execute the use case
        useCaseExecutor.execute(
                uc,
                callback
        );
    }

    /**
     * Runs the job on the caller's thread and wraps whatever createOrder returns.
     */
    public UseCaseResult<OrderSummary> createOrder() {
        // Grab the use case
        CreateOrderJob createOrderJob = serviceLocator.get(CreateOrderJob.class);
        // Execute the use case
        return new UseCaseResult<>(
                createOrderJob.createOrder()
        );
    }

    public void createOrder(
            Station firstLegOriginStation,
            Station lastLegDestinationStation,
            UseCaseCallback<OrderSummary> callback
    ) {
        // Grab the use case
        CreateOrderJob createOrderJob = serviceLocator.get(CreateOrderJob.class);
        // Both stations are captured by the lambda and reach the job only when the executor runs
        // it, always in the order first-leg origin, then last-leg destination.
        UseCase uc = () -> createOrderJob.createOrder(
                firstLegOriginStation,
                lastLegDestinationStation
        );
        // Execute the use case
        useCaseExecutor.execute(
                uc,
                callback
        );
    }

    /**
     * Blocking counterpart that passes the two stations to the job in the same order.
     */
    public UseCaseResult<OrderSummary> createOrder(
            Station firstLegOriginStation,
            Station lastLegDestinationStation
    ) {
        // Grab the use case
        CreateOrderJob createOrderJob = serviceLocator.get(CreateOrderJob.class);
        // Create the order
        return new UseCaseResult<>(
                createOrderJob.createOrder(
                        firstLegOriginStation,
                        lastLegDestinationStation
                )
        );
    }

    public void createOrder(
            List<String> labels,
            UseCaseCallback<OrderSummary> callback
    ) {
        // Grab the use case
        CreateOrderJob createOrderJob = serviceLocator.get(CreateOrderJob.class);
        // The label list is captured by reference and not copied here, so changes the caller makes
        // before the executor runs the lambda are seen by the job.
        UseCase uc = () -> createOrderJob.createOrder(labels);
        // Execute the use case
        useCaseExecutor.execute(
                uc,
                callback
        );
    }

    public UseCaseResult<OrderSummary> createOrder(
            List<String> labels
    ) {
        // Grab the use case
        CreateOrderJob createOrderJob = serviceLocator.get(CreateOrderJob.class);
        // The list goes straight to the job on the caller's thread.
        return new UseCaseResult<>(
                createOrderJob.createOrder(labels)
        );
    }

    /**
     * Only the order's ID, read from the summary at call time, goes to the factory with the
     * product summary and quantity. A null orderSummary therefore throws here, before anything is
     * queued.
     */
    public void addProductToOrder(
            OrderSummary orderSummary,
            ProductSummary productSummary,
            Integer quantity,
            UseCaseCallback<OrderSummary> callback
    ) {
        // Grab the use case
        AddProductToOrderUseCase aptouc =
                serviceLocator.get(AddProductToOrderUseCase.Factory.class)
                        .create(
                                productSummary,
                                orderSummary.getOrderId(),
                                quantity
                        );
        // Execute the use case
        useCaseExecutor.execute(
                aptouc,
                callback
        );
    }

    /**
     * Blocking form; the OrderSummary returned by the use case becomes the result.
     */
    public UseCaseResult<OrderSummary> addProductToOrder(
            OrderSummary orderSummary,
            ProductSummary productSummary,
            Integer quantity
    ) {
        // Grab the use case
        AddProductToOrderUseCase aptouc =
                serviceLocator.get(AddProductToOrderUseCase.Factory.class)
                        .create(
                                productSummary,
                                orderSummary.getOrderId(),
                                quantity
                        );
        // Execute the use case
        return new UseCaseResult<>(
                aptouc.execute()
        );
    }

    /**
     * Mirrors addProductToOrder: the factory binds the order ID, the product summary and the
     * quantity before the use case is queued.
     */
    public void removeProductFromOrder(
            OrderSummary orderSummary,
            ProductSummary productSummary,
            Integer quantity,
            UseCaseCallback<OrderSummary> callback
    ) {
        // Grab the use case
        RemoveProductFromOrderUseCase rpfouc =
                serviceLocator.get(RemoveProductFromOrderUseCase.Factory.class)
                        .create(
                                productSummary,
                                orderSummary.getOrderId(),
                                quantity
                        );
        // Execute the use case
        useCaseExecutor.execute(
                rpfouc,
                callback
        );
    }

    /**
     * The Integer quantity is passed through unchecked, so zero, negative or null values reach the
     * use case as given.
     */
    public UseCaseResult<OrderSummary> removeProductFromOrder(
            OrderSummary orderSummary,
            ProductSummary productSummary,
            Integer quantity
    ) {
        // Grab the use case
        RemoveProductFromOrderUseCase rpfouc =
                serviceLocator.get(RemoveProductFromOrderUseCase.Factory.class)
                        .create(
                                productSummary,
                                orderSummary.getOrderId(),
                                quantity
                        );
        // Execute the use case
        return new UseCaseResult<>(
                rpfouc.execute()
        );
    }

    public void finaliseOrder(
            OrderSummary orderSummary,
            UseCaseCallback<FinalisedOrder> callback
    ) {
        // Grab the use case
        AndroidFinaliseOrderUseCase afouc =
                serviceLocator.get(AndroidFinaliseOrderUseCase.class);
        // The summary is captured and handed to the finalise use case only when the executor runs
        // the lambda. The FinalisedOrder it yields is what the stored-value, card, 3-D Secure and
        // external payment request calls take.
        UseCase uc = () -> afouc.getFinalisedOrder(orderSummary);
        // Execute the use case
        useCaseExecutor.execute(
                uc,
                callback
        );
    }

    /**
     * Blocking finalisation on the caller's thread.
     */
    public UseCaseResult<FinalisedOrder> finaliseOrder(
            OrderSummary orderSummary
    ) {
        // Grab the use case
        AndroidFinaliseOrderUseCase afouc =
                serviceLocator.get(AndroidFinaliseOrderUseCase.class);
        // Execute the use case
        return new UseCaseResult<>(
                afouc.getFinalisedOrder(orderSummary)
        );
    }

    public void getFinalisedOrderById(
            String finalisedOrderId,
            UseCaseCallback<FinalisedOrder> callback
    ) {
        // Grab the use case
        AndroidGetFinalisedOrderByIdUseCase agfobiuc =
                serviceLocator.get(AndroidGetFinalisedOrderByIdUseCase.class);
        // Fetches a finalised order by its ID string, so a caller holding only the ID can get the
        // FinalisedOrder that the payment calls need. The ID is captured and used when the
        // executor runs.
        UseCase uc = () -> agfobiuc.getFinalisedOrderById(finalisedOrderId);
        // Execute the use case
        useCaseExecutor.execute(
                uc,
                callback
        );
    }

    public UseCaseResult<FinalisedOrder> getFinalisedOrderById(
            String finalisedOrderId) {
        // Grab the use case
        AndroidGetFinalisedOrderByIdUseCase agfobiuc =
                serviceLocator.get(AndroidGetFinalisedOrderByIdUseCase.class);

        return new UseCaseResult<>(
                agfobiuc.getFinalisedOrderById(finalisedOrderId)
        );
    }

    /**
     * The factory binds the order ID; no null or empty check happens here.
     */
    public void getOrderSummaryById(
            String orderId,
            UseCaseCallback<OrderSummary> callback
    ) {
        // Grab the use case
        GetOrderSummaryByIdUseCase gosbiuc =
                serviceLocator.get(GetOrderSummaryByIdUseCase.Factory.class)
                        .create(orderId);
        // Execute the use case
        useCaseExecutor.execute(
                gosbiuc,
                callback
        );
    }

    public UseCaseResult<OrderSummary> getOrderSummaryById(
            String orderId
    ) {
        // Grab the use case
        GetOrderSummaryByIdUseCase gosbiuc =
                serviceLocator.get(GetOrderSummaryByIdUseCase.Factory.class)
                        .create(orderId);
        // Execute the use case
        return new UseCaseResult<>(
                gosbiuc.execute()
        );
    }

    public void getExternalPaymentRequest(
            FinalisedOrder finalisedOrder,
            UseCaseCallback<ExternalPaymentRequest> callback
    ) {
        // Delegates to the email overload with a null address, so both callback forms share one
        // path.
        getExternalPaymentRequest(
                finalisedOrder,
                null,
                callback
        );
    }

    /**
     * This blocking form does not delegate. It calls the factory directly with a null email, so
     * any change to the email overload has to be repeated here.
     */
    public UseCaseResult<ExternalPaymentRequest> getExternalPaymentRequest(
            FinalisedOrder finalisedOrder
    ) {
        // Grab the use case
        GetExternalPaymentRequestUseCase gepruc =
                serviceLocator.get(GetExternalPaymentRequestUseCase.Factory.class)
                        .create(finalisedOrder.getFinalisedOrderId(), null);
        // Execute the use case
        return new UseCaseResult<>(
                gepruc.execute()
        );
    }

    /**
     * The finalised order's ID is read on the caller's thread while the use case is built, so a
     * null finalisedOrder throws before anything is queued. The email address may be null.
     */
    public void getExternalPaymentRequest(
            FinalisedOrder finalisedOrder,
            String emailAddress,
            UseCaseCallback<ExternalPaymentRequest> callback
    ) {
        // Grab the use case
        GetExternalPaymentRequestUseCase gepruc =
                serviceLocator.get(GetExternalPaymentRequestUseCase.Factory.class)
                        .create(finalisedOrder.getFinalisedOrderId(), emailAddress);
        // Execute the use case
        useCaseExecutor.execute(
                gepruc,
                callback
        );
    }

    public UseCaseResult<ExternalPaymentRequest> getExternalPaymentRequest(
            FinalisedOrder finalisedOrder,
            String emailAddress
    ) {
        // Grab the use case
        GetExternalPaymentRequestUseCase gepruc =
                serviceLocator.get(GetExternalPaymentRequestUseCase.Factory.class)
                        .create(finalisedOrder.getFinalisedOrderId(), emailAddress);
        // Execute the use case
        return new UseCaseResult<>(
                gepruc.execute()
        );
    }

    public void getExternalOrderRequest(
            OrderSummary orderSummary,
            UseCaseCallback<ExternalOrderRequest> callback
    ) {
        // Same null-email delegation as getExternalPaymentRequest, but the request is built from
        // the OrderSummary itself rather than from a finalised order.
        getExternalOrderRequest(
                orderSummary,
                null,
                callback
        );
    }

    /**
     * Calls the factory directly with a null email instead of delegating; keep it in step with the
     * email overload.
     */
    public UseCaseResult<ExternalOrderRequest> getExternalOrderRequest(
            OrderSummary orderSummary
    ) {
        // Grab the use case
        GetExternalOrderRequestUseCase georuc =
                serviceLocator.get(GetExternalOrderRequestUseCase.Factory.class)
                        .create(orderSummary, null);
        // Execute the use case
        return new UseCaseResult<>(
                georuc.execute()
        );
    }

    /**
     * The whole OrderSummary, not just its ID, is bound into the use case, together with the
     * optional email address.
     */
    public void getExternalOrderRequest(
            OrderSummary orderSummary,
            String emailAddress,
            UseCaseCallback<ExternalOrderRequest> callback
    ) {
        // Grab the use case
        GetExternalOrderRequestUseCase georuc =
                serviceLocator.get(GetExternalOrderRequestUseCase.Factory.class)
                        .create(orderSummary, emailAddress);
        // Execute the use case
        useCaseExecutor.execute(
                georuc,
                callback
        );
    }

    public UseCaseResult<ExternalOrderRequest> getExternalOrderRequest(
            OrderSummary orderSummary,
            String emailAddress
    ) {
        // Grab the use case
        GetExternalOrderRequestUseCase georuc =
                serviceLocator.get(GetExternalOrderRequestUseCase.Factory.class)
                        .create(orderSummary, emailAddress);
        // Execute the use case
        return new UseCaseResult<>(
                georuc.execute()
        );
    }

    /**
     * Completion yields no value, so the callback is typed on Void. The request object from
     * getExternalPaymentRequest is bound by the factory as given.
     */
    public void completeExternalPaymentRequest(
            ExternalPaymentRequest externalPaymentRequest,
            UseCaseCallback<Void> callback
    ) {
        // Grab the use case
        CompleteExternalPaymentRequestUseCase cepruc =
                serviceLocator.get(CompleteExternalPaymentRequestUseCase.Factory.class)
                        .create(externalPaymentRequest);
        // Execute the use case
        useCaseExecutor.execute(
                cepruc,
                callback
        );
    }

    public UseCaseResult<Void> completeExternalPaymentRequest(
            ExternalPaymentRequest externalPaymentRequest
    ) {
        // Grab the use case
        CompleteExternalPaymentRequestUseCase cepruc =
                serviceLocator.get(CompleteExternalPaymentRequestUseCase.Factory.class)
                        .create(externalPaymentRequest);
        // Execute the use case
        return new UseCaseResult<>(
                cepruc.execute()
        );
    }

    /**
     * Counterpart for an ExternalOrderRequest, which comes from an OrderSummary rather than from a
     * finalised order.
     */
    public void completeExternalOrderRequest(
            ExternalOrderRequest externalOrderRequest,
            UseCaseCallback<Void> callback
    ) {
        // Grab the use case
        CompleteExternalOrderRequestUseCase ceoruc =
                serviceLocator.get(CompleteExternalOrderRequestUseCase.Factory.class)
                        .create(externalOrderRequest);
        // Execute the use case
        useCaseExecutor.execute(
                ceoruc,
                callback
        );
    }

    public UseCaseResult<Void> completeExternalOrderRequest(
            ExternalOrderRequest externalOrderRequest
    ) {
        // Grab the use case
        CompleteExternalOrderRequestUseCase ceoruc =
                serviceLocator.get(CompleteExternalOrderRequestUseCase.Factory.class)
                        .create(externalOrderRequest);
        // Execute the use case
        return new UseCaseResult<>(
                ceoruc.execute()
        );
    }

    /**
     * Saved cards need no arguments, so the use case is fetched directly instead of through a
     * factory.
     */
    public void getSavedCards(
            UseCaseCallback<List<Card>> callback
    ) {
        // Grab the use case
        GetSavedCardsUseCase gscuc =
                serviceLocator.get(GetSavedCardsUseCase.class);
        // Execute the use case
        useCaseExecutor.execute(
                gscuc,
                callback
        );
    }

    public UseCaseResult<List<Card>> getSavedCards() {
        // Grab the use case
        GetSavedCardsUseCase gscuc =
                serviceLocator.get(GetSavedCardsUseCase.class);
        // Execute the use case
        return new UseCaseResult<>(
                gscuc.execute()
        );
    }

    public void removeSavedCard(
            Card cardToRemove,
            UseCaseCallback<Void> callback
    ) {
        // Grab the use case
        RemoveSavedCardUseCase rscuc =
                serviceLocator.get(RemoveSavedCardUseCase.class);
        // Only the card's saved token reaches the use case. It is read inside the lambda, so a
        // null card fails when the executor runs the lambda, not at this call.
        UseCase uc = () -> rscuc.removeSavedCard(cardToRemove.getSavedToken());
        // Execute the use case
        useCaseExecutor.execute(
                uc,
                callback
        );
    }

    /**
     * Here the token is read on the caller's thread, so a null card throws at once.
     */
    public UseCaseResult<Void> removeSavedCard(
            Card cardToRemove
    ) {
        // Grab the use case
        RemoveSavedCardUseCase rscuc =
                serviceLocator.get(RemoveSavedCardUseCase.class);
        // Execute the use case
        return new UseCaseResult<>(
                rscuc.removeSavedCard(cardToRemove.getSavedToken())
        );
    }

    public void completePaymentWithStoredValue(
            FinalisedOrder finalisedOrder,
            PurchaseOptions purchaseOptions,
            UseCaseCallback<StoredValuePaymentResponse> callback
    ) {
        // Grab the use case
        CompletePaymentWithStoredValueUseCase cpwsvuc =
                serviceLocator.get(CompletePaymentWithStoredValueUseCase.class);
        // The finalised order's ID is read inside the lambda, when the executor runs it, and is
        // passed with the purchase options to the stored-value use case.
        UseCase uc = () -> cpwsvuc.completePaymentWithStoredValue(
                finalisedOrder.getFinalisedOrderId(),
                purchaseOptions
        );
        // Execute the use case
        useCaseExecutor.execute(
                uc,
                callback
        );
    }

    /**
     * Blocking stored-value payment; the StoredValuePaymentResponse from the use case is wrapped
     * as the result.
     */
    public UseCaseResult<StoredValuePaymentResponse> completePaymentWithStoredValue(
            FinalisedOrder finalisedOrder,
            PurchaseOptions purchaseOptions
    ) {
        // Grab the use case
        CompletePaymentWithStoredValueUseCase cpwsvuc =
                serviceLocator.get(CompletePaymentWithStoredValueUseCase.class);
        // Execute the use case
        return new UseCaseResult<>(
                cpwsvuc.completePaymentWithStoredValue(
                        finalisedOrder.getFinalisedOrderId(),
                        purchaseOptions
                )
        );
    }

    public void completePurchase(
            FinalisedOrder finalisedOrder,
            PaymentData paymentData,
            PurchaseOptions purchaseOptions,
            UseCaseCallback<Void> callback
    ) {
        // Grab the use case
        CompletePurchaseUseCase cpuc =
                serviceLocator.get(CompletePurchaseUseCase.class);
        // Single-method payment: the ID, payment data and options are all resolved when the lambda
        // runs, and the callback receives Void.
        UseCase uc = () ->
                cpuc.completePurchase(
                        finalisedOrder.getFinalisedOrderId(),
                        paymentData,
                        purchaseOptions
                );
        // Execute the use case
        useCaseExecutor.execute(
                uc,
                callback
        );
    }

    public UseCaseResult<Void> completePurchase(
            FinalisedOrder finalisedOrder,
            PaymentData paymentData,
            PurchaseOptions purchaseOptions
    ) {
        // Grab the use case
        CompletePurchaseUseCase cpuc =
                serviceLocator.get(CompletePurchaseUseCase.class);
        // Execute the use case
        return new UseCaseResult<>(
                cpuc.completePurchase(
                        finalisedOrder.getFinalisedOrderId(),
                        paymentData,
                        purchaseOptions
                )
        );
    }

    /**
     * Takes the same arguments as completePurchase, but calls the 3-D Secure use case, which
     * returns a PaymentResponse instead of Void.
     */
    public void complete3DSPurchase(
            FinalisedOrder finalisedOrder,
            PaymentData paymentData,
            PurchaseOptions purchaseOptions,
            UseCaseCallback<PaymentResponse> callback
    ) {
        // Grab the use case
        Complete3DSPurchaseUseCase cdspuc =
                serviceLocator.get(Complete3DSPurchaseUseCase.class);
        UseCase uc = () ->
                cdspuc.complete3DSPurchase(
                        finalisedOrder.getFinalisedOrderId(),
                        paymentData,
                        purchaseOptions
                );
        // Execute the use case
        useCaseExecutor.execute(
                uc,
                callback
        );
    }

    /**
     * Blocking 3-D Secure completion; the PaymentResponse is wrapped for the caller.
     */
    public UseCaseResult<PaymentResponse> complete3DSPurchase(
            FinalisedOrder finalisedOrder,
            PaymentData paymentData,
            PurchaseOptions purchaseOptions
    ) {
        // Grab the use case
        Complete3DSPurchaseUseCase cdspuc =
                serviceLocator.get(Complete3DSPurchaseUseCase.class);
        // Execute the use case
        return new UseCaseResult<>(
                cdspuc.complete3DSPurchase(
                        finalisedOrder.getFinalisedOrderId(),
                        paymentData,
                        purchaseOptions
                )
        );
    }

    public void completePurchase(
            FinalisedOrder finalisedOrder,
            PaymentData primaryPaymentData,
            long primaryPaymentAmount,
            PaymentData secondaryPaymentData,
            long secondaryPaymentAmount,
            PurchaseOptions purchaseOptions,
            UseCaseCallback<Void> callback
    ) {
        // Grab the use case
        CompletePurchaseUseCase cpuc =
                serviceLocator.get(CompletePurchaseUseCase.class);
        // Split payment: the two payment methods and their long amounts go to the six-argument
        // completePurchase overload of the same use case. Nothing here checks that the amounts are
        // positive or that they add up to the order total.
        UseCase uc = () -> cpuc.completePurchase(
                finalisedOrder.getFinalisedOrderId(),
                primaryPaymentData,
                primaryPaymentAmount,
                secondaryPaymentData,
                secondaryPaymentAmount,
                purchaseOptions
        );
        // Execute the use case
        useCaseExecutor.execute(
                uc,
                callback
        );
    }

    /**
     * Blocking split payment. The long amounts are primitives and cannot be null, unlike the
     * Integer quantities used for products.
     */
    public UseCaseResult<Void> completePurchase(
            FinalisedOrder finalisedOrder,
            PaymentData primaryPaymentData,
            long primaryPaymentAmount,
            PaymentData secondaryPaymentData,
            long secondaryPaymentAmount,
            PurchaseOptions purchaseOptions
    ) {
        // Grab the use case
        CompletePurchaseUseCase cpuc =
                serviceLocator.get(CompletePurchaseUseCase.class);
        // Execute the use case
        return new UseCaseResult<>(
                cpuc.completePurchase(
                        finalisedOrder.getFinalisedOrderId(),
                        primaryPaymentData,
                        primaryPaymentAmount,
                        secondaryPaymentData,
                        secondaryPaymentAmount,
                        purchaseOptions
                )
        );
    }

    /**
     * Unlike most blocking forms, this calls generatePayzonePayload on the use case directly and
     * wraps the String it returns.
     */
    public UseCaseResult<String> getPayzoneBarcode() {
        // Grab the use case
        GeneratePayzonePayloadUseCase gppuc =
                serviceLocator.get(GeneratePayzonePayloadUseCase.class);
        // Execute the use case
        return new UseCaseResult<>(gppuc.generatePayzonePayload());
    }

    public void getPayzoneBarcode(UseCaseCallback<String> callback) {
        // A method reference evaluates its receiver at once, so the locator lookup happens on the
        // caller's thread and only generatePayzonePayload is deferred to the executor. A null
        // lookup result would throw here.
        UseCase generatePayzonePayloadUseCase =
            serviceLocator.get(GeneratePayzonePayloadUseCase.class)::generatePayzonePayload;
        useCaseExecutor.execute(generatePayzonePayloadUseCase, callback);
    }
}
