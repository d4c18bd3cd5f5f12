/*
 * Three public entry points lead into one private createOrder. The no-argument form passes nulls,
 * the station form first checks the destination against those reachable from the origin, and the
 * selection key form passes its keys on. The private method looks the products up and fails if
 * none come back or none are supported. Otherwise it builds an Order keyed by product id with an
 * empty selection, adds it to OrdersCache, and returns a summary. The cached order and the summary
 * share the same id, products, unsupported count and stations.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.create;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetDestinationStationsUseCase;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.talrovo.sdk.jobs.purchase.filter.FilterSupportedProductsFunction;
import com.belsavik.talrovo.sdk.jobs.purchase.get.ProductLookupJob;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.purchase.ProductSummary;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.state.OrdersCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Starts an order: looks up the products it can hold (all the brand's, those between two
 * stations, or those with the given selection keys), keeps those this SDK supports, and caches the
 * order with nothing selected yet.
 */
public class CreateOrderJob {

    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;
    @Nonnull
    private final OrdersCache ordersCache;
    @Nonnull
    private final ProductLookupJob.Factory productLookupJobFactory;
    @Nonnull
    private final ProductSummary.Factory productSummaryFactory;
    @Nonnull
    private final FilterSupportedProductsFunction filterSupportedProductsFunction;
    @Nonnull
    private final GetDestinationStationsUseCase.Factory getDestinationStationsUseCaseFactory;
    @Nonnull
    private final PlatformUUIDGenerator platformUUIDGenerator;

    public CreateOrderJob(@Nonnull final CurrentTimeProvider currentTimeProvider,
                          @Nonnull final OrdersCache ordersCache,
                          @Nonnull final ProductLookupJob.Factory productLookupJobFactory,
                          @Nonnull final ProductSummary.Factory productSummaryFactory,
                          @Nonnull final FilterSupportedProductsFunction filterSupportedProductsFunction,
                          @Nonnull final GetDestinationStationsUseCase.Factory getDestinationStationsUseCaseFactory,
                          @Nonnull final PlatformUUIDGenerator platformUUIDGenerator) {
        this.currentTimeProvider = currentTimeProvider;
        this.ordersCache = ordersCache;
        this.productLookupJobFactory = productLookupJobFactory;
        this.productSummaryFactory = productSummaryFactory;
        this.filterSupportedProductsFunction = filterSupportedProductsFunction;
        this.getDestinationStationsUseCaseFactory = getDestinationStationsUseCaseFactory;
        this.platformUUIDGenerator = platformUUIDGenerator;
    }

    @Nonnull
    public JobResult<OrderSummary> createOrder() {
        return createOrder(null, null, null);
    }

    /**
     * The destination must be one the brand's lines reach from the origin.
     */
    @Nonnull
    public JobResult<OrderSummary> createOrder(@Nonnull final Station firstLegOriginStation,
                                               @Nonnull final Station lastLegDestinationStation) {
        // The destinations are those reachable from the origin's id. A failed lookup becomes a
        // PurchaseError with that failure as its cause.
        final JobResult<List<Station>> destinationsResult = getDestinationStationsUseCaseFactory
                .create(firstLegOriginStation.getStationId()).execute();
        if (destinationsResult.hasFailed()) {
            return notifyError(PurchaseError.CODE_COULD_NOT_CHECK_DESTINATION_AGAINST_ORIGIN,
                    PurchaseError.DESCRIPTION_COULD_NOT_CHECK_DESTINATION_AGAINST_ORIGIN,
                    destinationsResult.getFailure());
        }
        // Stations are matched by id alone, not as objects. The loop does not stop at a match, and
        // an empty destination list leaves no match, which gives the mismatch error.
        boolean destinationMatches = false;
        for (final Station destination : destinationsResult.getSuccess()) {
            destinationMatches |= destination.getStationId().equals(lastLegDestinationStation.getStationId());
        }
        if (!destinationMatches) {
            return notifyError(PurchaseError.CODE_ORIGIN_AND_DESTINATION_DO_NOT_MATCH,
                    PurchaseError.DESCRIPTION_ORIGIN_AND_DESTINATION_DO_NOT_MATCH, null);
        }
        // Both stations go on to the product lookup and are stored on the order.
        return createOrder(firstLegOriginStation, lastLegDestinationStation, null);
    }

    @Nonnull
    public JobResult<OrderSummary> createOrder(@Nonnull final List<String> selectionKeys) {
        return createOrder(null, null, selectionKeys);
    }

    @Nonnull
    private JobResult<OrderSummary> createOrder(@Nullable final Station originStation,
                                                @Nullable final Station destinationStation,
                                                @Nullable final List<String> selectionKeys) {
        // A missing station becomes a null id here, and the no-argument form passes null for all
        // three arguments.
        final JobResult<List<Product>> lookupResult = productLookupJobFactory.create(
                originStation == null ? null : originStation.getStationId(),
                destinationStation == null ? null : destinationStation.getStationId(),
                selectionKeys).execute();
        // A lookup failure is mapped by a BrokerHttpErrorMapper built for this call with the
        // "purchase" argument.
        if (lookupResult.hasFailed()) {
            return new JobResult<>(null,
                    new BrokerHttpErrorMapper.Builder("purchase").build().mapError(lookupResult.getFailure()));
        }
        final List<Product> products = lookupResult.getSuccess();
        // An empty lookup and an empty filtered list fail with different codes, so a caller can
        // tell "no products" apart from "only unsupported products".
        if (products.isEmpty()) {
            return notifyError(PurchaseError.CODE_NO_PRODUCTS_AVAILABLE,
                    "No products are available for this order", null);
        }
        final List<Product> supportedProducts = filterSupportedProductsFunction.apply(products);
        if (supportedProducts.isEmpty()) {
            return notifyError(PurchaseError.CODE_NO_SUPPORTED_PRODUCTS,
                    PurchaseError.DESCRIPTION_NO_SUPPORTED_PRODUCTS, null);
        }

        // In the broker's order, so the summary lists them as the broker does.
        final Map<Integer, Product> availableProducts = new LinkedHashMap<>();
        // True as soon as any supported product carries a transaction fee. Nothing is selected
        // yet, so the fee may still not apply.
        boolean mayHaveTransactionFee = false;
        for (final Product product : supportedProducts) {
            // If two products share an id, the later one replaces the earlier but keeps the
            // earlier one's position in the map.
            availableProducts.put(product.getProductId(), product);
            mayHaveTransactionFee |= product.getTransactionFee() != null;
        }
        // Counted before ids are merged: 10 products found with 7 supported gives 3, and the same
        // count goes to both the cache and the summary.
        final int unsupportedProductsCount = products.size() - supportedProducts.size();
        // The order starts with an empty selection, and its selection keys become an empty list
        // when none were given.
        final Order order = new Order.Builder()
                .setOrderId(platformUUIDGenerator.generateUUID())
                .setStartTimeStamp(currentTimeProvider.provide())
                .setAvailableProducts(availableProducts)
                .setSelectionKeys(selectionKeys == null ? Collections.<String>emptyList() : selectionKeys)
                .setSelectedProducts(new HashMap<Integer, Integer>())
                .setUnsupportedProductsCount(unsupportedProductsCount)
                .setOriginStation(originStation)
                .setDestinationStation(destinationStation)
                .build();
        // The order is cached before the summary is built, so it is stored even though only the
        // summary is returned.
        ordersCache.addOrder(order);

        // No line items yet, because nothing is selected. The total is read from the order built
        // above.
        return new JobResult<>(new OrderSummary.Builder()
                .setOrderId(order.getOrderId())
                .setProducts(productSummaryFactory.create(availableProducts.values()))
                .setTotalPrice(order.getTotalPrice())
                .setLineItems(Collections.emptyList())
                .setMayHaveTransactionFee(mayHaveTransactionFee)
                .setUnsupportedProductsCount(unsupportedProductsCount)
                .setOriginStation(originStation)
                .setDestinationStation(destinationStation)
                .build(), null);
    }

    @Nonnull
    private JobResult<OrderSummary> notifyError(@Nonnull final Integer code,
                                                @Nonnull final String description,
                                                @Nullable final com.belsavik.talrovo.sdk.error.Error cause) {
        // Every PurchaseError from this job is built here. The cause is null for the checks the
        // job makes itself.
        return new JobResult<>(null, new PurchaseError(code, description, cause));
    }
}
