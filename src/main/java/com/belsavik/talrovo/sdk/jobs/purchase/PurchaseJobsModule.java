/*
 * Builds and wires the objects behind ordering, payment, saved cards and refunds for one brand,
 * and registers them in the dependency map passed to populateDependencies. The method takes shared
 * services out of the ServiceLocator and builds each helper, such as factories and stores, once.
 * It then hands that same instance to every consumer, so the purchase flows, for example, all hold
 * one OrderProgressStore. The product lookup factory and the finalise job are built lazily by
 * getters that cache them in fields, so later requests on the same module get the same instance.
 * The brand id given at construction goes to every job built here that takes one.
 */
package com.belsavik.talrovo.sdk.jobs.purchase;

import com.belsavik.talrovo.sdk.api.broker.fee.CalculateFeeClient;
import com.belsavik.talrovo.sdk.api.broker.product.lookup.ProductLookupClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.helpers.LuhnAlgorithm;
import com.belsavik.talrovo.sdk.internal.models.purchase.CalculateFeeRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.ProductLookupRequest;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetDestinationStationsUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.jobs.purchase.create.CreateOrderJob;
import com.belsavik.talrovo.sdk.jobs.purchase.filter.FilterSupportedProductsFunction;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.FinaliseOrderJob;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.LineItemListFactory;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetAccountIdForPaymentsJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetExternalFOrcHeadersJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetExternalOrderRequestUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetExternalPaymentRequestUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetFeeJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetFinalisedOrderByIdUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetOrderSummaryByIdUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetPaymentOptionsJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetSavedCardsUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.LineItemSummaryListFactory;
import com.belsavik.talrovo.sdk.jobs.purchase.get.OrderItemListFactory;
import com.belsavik.talrovo.sdk.jobs.purchase.get.ProductLookupJob;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.Complete3DSPurchaseUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.CompleteExternalOrderRequestUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.CompleteExternalPaymentRequestUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.CompletePaymentWithStoredValueUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.CompletePurchaseUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.MakePurchaseJob;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentDataFactory;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentOptionsInternalFactory;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PrepareForPaymentJob;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PurchaseResponseV2Transformer;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.VerifyPaymentCardJob;
import com.belsavik.talrovo.sdk.jobs.purchase.update.AddProductToOrderUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.update.RemoveProductFromOrderUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.update.RemoveSavedCardUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.update.UpdateOrderJob;
import com.belsavik.talrovo.sdk.jobs.ticket.delete.DeleteTicketsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.talrovo.sdk.jobs.ticket.refund.GetRefundDetailsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.refund.RefundJob;
import com.belsavik.talrovo.sdk.jobs.ticket.refund.RefundPreviewUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.refund.RefundUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.save.SaveTicketsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.talrovo.sdk.jobs.token.GetTokenJob;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.purchase.ProductSummary;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.state.FinalisedOrdersCache;
import com.belsavik.talrovo.sdk.state.OrdersCache;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Subclass of the locator's Module; its work is the populateDependencies override plus two caching
 * getters.
 */
public class PurchaseJobsModule extends com.belsavik.talrovo.sdk.service_locator.module.Module {

    /**
     * Fixed per instance and passed unchanged to MakePurchaseJob, both saved-card use cases, both
     * refund jobs, GetPaymentOptionsJob and the external payment request factory.
     */
    @Nonnull
    private final String brandId;
    /**
     * Null until getProductLookupJobFactory first runs; afterwards it holds the one factory that
     * both CreateOrderJob and the map entry receive.
     */
    private ProductLookupJob.Factory productLookupJobFactory;
    /**
     * Null until getFinaliseOrderJob first runs; once set it is returned as is, and the arguments
     * of later calls go unused.
     */
    private FinaliseOrderJob finaliseOrderJob;

    public PurchaseJobsModule(@Nonnull final String brandId) {
        this.brandId = brandId;
    }

    /**
     * Each object is created after everything it takes. Locals that are never passed to addToMap,
     * such as orderSummaryFactory, lineItemListFactory or the response transformer, are reachable
     * only through the objects that hold them.
     */
    @Override
    protected void populateDependencies(ServiceLocator serviceLocator, Map<Binding, Object> dependencies) {
        // One ProductSummary factory, backed by the station repository, is shared by the line item
        // factory, the order summary factory and CreateOrderJob.
        final ProductSummary.Factory productSummaryFactory = new ProductSummary.Factory(serviceLocator.get(
                StationsRepository.class));
        final LineItemListFactory lineItemListFactory = new LineItemListFactory(productSummaryFactory);
        final OrderSummary.Factory orderSummaryFactory =
                new OrderSummary.Factory(lineItemListFactory, productSummaryFactory);
        final OrderItemListFactory orderItemListFactory = new OrderItemListFactory();
        // A single progress store goes to the external payment completion factory, the
        // stored-value, card and 3DS purchase use cases, and the map, so all of them hold the same
        // instance.
        final OrderProgressStore orderProgressStore = new OrderProgressStore();
        // The supported feature list is looked up under the name "supportedFeatureList" with the
        // raw List type, so whatever the locator has bound under that name is passed in without
        // element type checking.
        final FilterSupportedProductsFunction filterSupportedProductsFunction =
                new FilterSupportedProductsFunction(
                        serviceLocator.get(List.class, "supportedFeatureList")
                );

        // This is the first call to getProductLookupJobFactory, so it creates the factory; the
        // call near the end of the method reuses it.
        final CreateOrderJob createOrderJob =
                new CreateOrderJob(
                        serviceLocator.get(CurrentTimeProvider.class),
                        serviceLocator.get(OrdersCache.class),
                        getProductLookupJobFactory(serviceLocator),
                        productSummaryFactory,
                        filterSupportedProductsFunction,
                        serviceLocator.get(GetDestinationStationsUseCase.Factory.class),
                        serviceLocator.get(PlatformUUIDGenerator.class)
                );

        // One update job factory is shared by the add and remove use case factories.
        final UpdateOrderJob.Factory updateOrderJobFactory = new UpdateOrderJob.Factory();
        final AddProductToOrderUseCase.Factory addProductToOrderUseCaseFactory =
                new AddProductToOrderUseCase.Factory(
                        orderSummaryFactory,
                        updateOrderJobFactory,
                        serviceLocator.get(OrdersCache.class)
                );

        // Takes the same orders cache, update factory and summary factory as the add path, in a
        // different argument order.
        final RemoveProductFromOrderUseCase.Factory removeProductFromOrderUseCaseFactory =
                new RemoveProductFromOrderUseCase.Factory(
                        serviceLocator.get(OrdersCache.class),
                        updateOrderJobFactory,
                        orderSummaryFactory
                );
        // Reads from the FinalisedOrdersCache that FinaliseOrderJob, PrepareForPaymentJob and the
        // external payment completion factory also take.
        final GetFinalisedOrderByIdUseCase getFinalisedOrderByIdUseCase = new GetFinalisedOrderByIdUseCase(
                serviceLocator.get(FinalisedOrdersCache.class));
        final GetOrderSummaryByIdUseCase.Factory getOrderSummaryByIdUseCaseFactory =
                new GetOrderSummaryByIdUseCase.Factory(
                        serviceLocator.get(OrdersCache.class),
                        orderSummaryFactory
                );
        // Built from the common header provider and local environment info; the same instance goes
        // into the external payment request factory and is also registered on its own.
        final GetExternalFOrcHeadersJob getExternalFOrcHeadersJob = new GetExternalFOrcHeadersJob(
                serviceLocator.get(CommonHeadersProvider.class),
                serviceLocator.get(GetLocalEnvironmentInfoUseCase.class));
        // Besides locator services, it takes three values built or held in this module: the
        // finalised order lookup, the brand id and the headers job.
        final GetExternalPaymentRequestUseCase.Factory getExternalPaymentRequestUseCaseFactory =
                new GetExternalPaymentRequestUseCase.Factory(
                        getFinalisedOrderByIdUseCase,
                        serviceLocator.get(GetTokenJob.class),
                        serviceLocator.get(PurchaseModes.class),
                        brandId,
                        serviceLocator.get(GetLoginStatusUseCase.class),
                        serviceLocator.get(GetWalletIdUseCase.class),
                        getExternalFOrcHeadersJob
                );
        // Unlike the payment request factory, this one takes the open-order cache and the order
        // item factory instead of finalised orders, and it takes no brand id.
        final GetExternalOrderRequestUseCase.Factory getExternalOrderRequestUseCaseFactory =
                new GetExternalOrderRequestUseCase.Factory(
                        serviceLocator.get(OrdersCache.class),
                        serviceLocator.get(GetLoginStatusUseCase.class),
                        orderItemListFactory,
                        serviceLocator.get(PurchaseModes.class),
                        serviceLocator.get(GetWalletIdUseCase.class)
                );
        // One purchase job is shared by the stored-value, card and 3DS use cases; it also takes
        // the ticket sync executor and the geolocation service.
        final MakePurchaseJob makePurchaseJob = new MakePurchaseJob(
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(SyncTicketsJobExecutor.class),
                serviceLocator.get(FOrcHttpJob.class),
                serviceLocator.get(PlatformGeolocationService.class),
                brandId
        );
        // Card checks use the locator's LuhnAlgorithm; the same verifier is passed into
        // PrepareForPaymentJob and also registered.
        final VerifyPaymentCardJob verifyPaymentCardJob =
                new VerifyPaymentCardJob(serviceLocator.get(LuhnAlgorithm.class));
        // Shared by the three purchase completion use cases; it takes the same
        // FinalisedOrdersCache as the finalise job.
        final PrepareForPaymentJob prepareForPaymentJob = new PrepareForPaymentJob(
                serviceLocator.get(PurchaseModes.class),
                serviceLocator.get(ApiEntitlements.class),
                serviceLocator.get(FinalisedOrdersCache.class),
                serviceLocator.get(GetWalletIdUseCase.class),
                serviceLocator.get(GetLoginStatusUseCase.class),
                verifyPaymentCardJob
        );
        // Passed only to the 3DS use case and never registered, so the map offers no separate
        // entry for it.
        final PurchaseResponseV2Transformer purchaseResponseV2Transformer = new PurchaseResponseV2Transformer();
        // Shares orderProgressStore with the stored-value, card and 3DS use cases built below.
        final CompleteExternalPaymentRequestUseCase.Factory completeExternalPaymentRequestUseCaseFactory =
                new CompleteExternalPaymentRequestUseCase.Factory(
                        serviceLocator.get(FinalisedOrdersCache.class),
                        orderProgressStore,
                        serviceLocator.get(PurchaseModes.class),
                        serviceLocator.get(SyncTicketsJobExecutor.class)
                );
        // Takes only purchase modes and the sync executor, and none of the state this module
        // shares between the other flows.
        final CompleteExternalOrderRequestUseCase.Factory completeExternalOrderRequestUseCaseFactory =
                new CompleteExternalOrderRequestUseCase.Factory(
                        serviceLocator.get(PurchaseModes.class),
                        serviceLocator.get(SyncTicketsJobExecutor.class)
                );

        // Both saved-card use cases take GetAccountIdForPaymentsJob, FOrcHttpJob and the brand id;
        // only the listing one also takes the JSON converter.
        final GetSavedCardsUseCase getSavedCardsUseCase = new GetSavedCardsUseCase(
                serviceLocator.get(PurchaseModes.class),
                serviceLocator.get(GetAccountIdForPaymentsJob.class),
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(FOrcHttpJob.class),
                brandId
        );

        final RemoveSavedCardUseCase removeSavedCardUseCase = new RemoveSavedCardUseCase(
                serviceLocator.get(PurchaseModes.class),
                serviceLocator.get(GetAccountIdForPaymentsJob.class),
                serviceLocator.get(FOrcHttpJob.class),
                brandId
        );

        // A self service refund goes back through FOrc for the same brand and payment account as
        // the purchase it undoes.
        final RefundPreviewUseCase refundPreviewUseCase = new RefundPreviewUseCase(
                serviceLocator.get(GetTicketJob.class),
                new GetRefundDetailsJob(
                        serviceLocator.get(FOrcHttpJob.class),
                        serviceLocator.get(GetAccountIdForPaymentsJob.class),
                        serviceLocator.get(JsonConverter.class),
                        brandId)
        );

        // Like GetRefundDetailsJob in the preview above, RefundJob is built inline and is
        // reachable only through this use case. Besides the HTTP job and converter, it takes the
        // delete and save ticket jobs.
        final RefundUseCase refundUseCase = new RefundUseCase(
                new RefundJob(
                        serviceLocator.get(FOrcHttpJob.class),
                        serviceLocator.get(DeleteTicketsJob.class),
                        serviceLocator.get(JsonConverter.class),
                        serviceLocator.get(SaveTicketsJob.class),
                        brandId),
                serviceLocator.get(GetWalletIdUseCase.class),
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(PlatformUUIDGenerator.class)
        );

        // Created here so that one instance goes both to the map and into FinaliseOrderJob when
        // that job is first built.
        final PaymentOptionsInternalFactory paymentOptionsInternalFactory = new PaymentOptionsInternalFactory();

        // Reuses the shared preparation job, purchase job and progress store; unlike the card
        // flows, it takes no payment data factory.
        final CompletePaymentWithStoredValueUseCase completePaymentWithStoredValueUseCase =
                new CompletePaymentWithStoredValueUseCase(prepareForPaymentJob, makePurchaseJob, orderProgressStore);

        // Backed by encrypted memory storage, which the card and 3DS use cases below also take
        // directly.
        PaymentDataFactory paymentDataFactory = new PaymentDataFactory(serviceLocator.get(PlatformEncryptedMemoryStorage.class));

        // The card and 3DS use cases take the same seven dependencies in the same order; the 3DS
        // one adds the response transformer.
        final CompletePurchaseUseCase completePurchaseUseCase = new CompletePurchaseUseCase(
                makePurchaseJob,
                orderProgressStore,
                serviceLocator.get(PlatformUUIDGenerator.class),
                prepareForPaymentJob,
                paymentDataFactory,
                serviceLocator.get(ExceptionToErrorConverter.class),
                serviceLocator.get(PlatformEncryptedMemoryStorage.class)
        );
        final Complete3DSPurchaseUseCase complete3DSPurchaseUseCase = new Complete3DSPurchaseUseCase(
                makePurchaseJob,
                orderProgressStore,
                serviceLocator.get(PlatformUUIDGenerator.class),
                prepareForPaymentJob,
                paymentDataFactory,
                serviceLocator.get(ExceptionToErrorConverter.class),
                serviceLocator.get(PlatformEncryptedMemoryStorage.class),
                purchaseResponseV2Transformer

        );

        // Each addToMap call hands one object built above, together with the dependencies map, to
        // the helper inherited from Module.
        addToMap(dependencies, addProductToOrderUseCaseFactory);
        addToMap(dependencies, completeExternalOrderRequestUseCaseFactory);
        addToMap(dependencies, completeExternalPaymentRequestUseCaseFactory);
        addToMap(dependencies, createOrderJob);
        addToMap(dependencies, getExternalOrderRequestUseCaseFactory);
        addToMap(dependencies, getExternalPaymentRequestUseCaseFactory);
        addToMap(dependencies, getFinalisedOrderByIdUseCase);
        addToMap(dependencies, getOrderSummaryByIdUseCaseFactory);
        addToMap(dependencies, removeProductFromOrderUseCaseFactory);
        // On the first run this builds the finalise job with this run's line item factory and
        // payment options factory. Later runs get the cached job, which still holds the factories
        // from the first run, while the paymentOptionsInternalFactory registered below is that
        // run's new instance.
        addToMap(dependencies, getFinaliseOrderJob(serviceLocator, lineItemListFactory, paymentOptionsInternalFactory));
        // Returns the factory already created for CreateOrderJob, not a new one.
        addToMap(dependencies, getProductLookupJobFactory(serviceLocator));
        addToMap(dependencies, filterSupportedProductsFunction);
        addToMap(dependencies, getSavedCardsUseCase);
        addToMap(dependencies, removeSavedCardUseCase);
        addToMap(dependencies, refundPreviewUseCase);
        addToMap(dependencies, refundUseCase);
        addToMap(dependencies, verifyPaymentCardJob);
        addToMap(dependencies, prepareForPaymentJob);
        addToMap(dependencies, makePurchaseJob);
        addToMap(dependencies, orderProgressStore);
        addToMap(dependencies, paymentOptionsInternalFactory);
        addToMap(dependencies, completePaymentWithStoredValueUseCase);
        addToMap(dependencies, completePurchaseUseCase);
        addToMap(dependencies, complete3DSPurchaseUseCase);
        addToMap(dependencies, getExternalFOrcHeadersJob);
        addToMap(dependencies, paymentDataFactory);
    }

    /**
     * Lazy getter; the serviceLocator argument is used only on the call that creates the factory.
     */
    @Nonnull
    private ProductLookupJob.Factory getProductLookupJobFactory(ServiceLocator serviceLocator) {
        // The factory is built here and not in the constructor because the constructor has no
        // locator, which arrives only as a parameter.
        if (productLookupJobFactory == null) {
            // The request factory is created fresh and held only by this lookup factory.
            productLookupJobFactory =
                    new ProductLookupJob.Factory(
                            new ProductLookupRequest.Factory(),
                            serviceLocator.get(ProductLookupClient.class)
                    );
        }
        return productLookupJobFactory;
    }

    /**
     * Caches in the same way as the product lookup getter, but all three inputs matter only on the
     * call that builds the job.
     */
    @Nonnull
    private FinaliseOrderJob getFinaliseOrderJob(
            ServiceLocator serviceLocator,
            LineItemListFactory lineItemListFactory,
            PaymentOptionsInternalFactory paymentOptionsInternalFactory
    ) {
        if (finaliseOrderJob == null) {
            // This summary factory goes only to the fee job factory and is not registered.
            LineItemSummaryListFactory lineItemSummaryListFactory = new LineItemSummaryListFactory();
            // Fee calculation goes through the locator's CalculateFeeClient with a request factory
            // of its own.
            GetFeeJob.Factory getFeeJobFactory = new GetFeeJob.Factory(serviceLocator.get(CalculateFeeClient.class),
                    new CalculateFeeRequest.Factory(),
                    lineItemSummaryListFactory);
            // Payment options are fetched through FOrcHttpJob with this module's brand id; this
            // job exists only inside the finalise job.
            GetPaymentOptionsJob getPaymentOptionsJob = new GetPaymentOptionsJob(
                    serviceLocator.get(JsonConverter.class),
                    serviceLocator.get(FOrcHttpJob.class),
                    brandId
            );
            // Brings together fee calculation, login status, payment account id, payment options,
            // both order caches, purchase modes, UUID generation and geolocation into one cached
            // job.
            finaliseOrderJob = new FinaliseOrderJob(
                    getFeeJobFactory,
                    serviceLocator.get(GetLoginStatusUseCase.class),
                    serviceLocator.get(GetAccountIdForPaymentsJob.class),
                    getPaymentOptionsJob,
                    serviceLocator.get(FinalisedOrdersCache.class),
                    lineItemListFactory,
                    serviceLocator.get(OrdersCache.class),
                    serviceLocator.get(PurchaseModes.class),
                    serviceLocator.get(PlatformUUIDGenerator.class),
                    paymentOptionsInternalFactory,
                    serviceLocator.get(PlatformGeolocationService.class)
            );

        }
        // Every call after the first returns this same instance.
        return finaliseOrderJob;
    }
}
