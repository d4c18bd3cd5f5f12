/*
 * Holds the displayable details of one purchasable product, and its nested Factory builds these
 * from internal Product records. The Factory reads every field straight from a Product except the
 * via stations: it looks each station id up in the StationsRepository and keeps only those it
 * finds, as public Station objects. The constructor passes the three lists through
 * ImmutableLists.copyOf. Equals and hashCode cover all fifteen fields, so summaries compare whole,
 * including inside LineItem equality.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.common.TextBlock;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A product an order can hold, as the app shows it.
 */
public class ProductSummary {

    /**
     * A boxed Integer, so equals compares it with equals and never with ==.
     */
    @Nonnull
    private final Integer productId;
    @Nonnull
    private final String name;
    @Nullable
    private final String fareType;
    @Nonnull
    private final Price price;
    /**
     * May be null. Nothing in this class checks a line item's quantity against it.
     */
    @Nullable
    private final Integer maxQuantity;
    /**
     * Primitive, so equals compares it with == first, the cheapest check before the field-by-field
     * object comparisons.
     */
    private final boolean accountRequired;
    @Nullable
    private final TextBlock helpText;
    @Nullable
    private final TextBlock purchaseDisclaimer;
    @Nullable
    private final String journeyId;
    @Nullable
    private final String externalProductReference;
    @Nullable
    private final String subBrandId;
    @Nullable
    private final String productStrapline;
    @Nonnull
    private final List<String> ticketSymbols;
    /**
     * Holds only the stations the Factory could resolve, so it may be shorter than the product's
     * list of via station ids.
     */
    @Nonnull
    private final List<Station> availableViaStations;
    @Nonnull
    private final List<String> transportModes;

    public ProductSummary(@Nonnull final Integer productId,
                          @Nonnull final String name,
                          @Nullable final String fareType,
                          @Nonnull final Price price,
                          @Nullable final Integer maxQuantity,
                          final boolean accountRequired,
                          @Nullable final TextBlock helpText,
                          @Nullable final TextBlock purchaseDisclaimer,
                          @Nullable final String journeyId,
                          @Nullable final String externalProductReference,
                          @Nullable final String subBrandId,
                          @Nullable final String productStrapline,
                          @Nonnull final List<String> ticketSymbols,
                          @Nonnull final List<Station> availableViaStations,
                          @Nonnull final List<String> transportModes) {
        this.productId = productId;
        this.name = name;
        this.fareType = fareType;
        this.price = price;
        this.maxQuantity = maxQuantity;
        this.accountRequired = accountRequired;
        this.helpText = helpText;
        this.purchaseDisclaimer = purchaseDisclaimer;
        this.journeyId = journeyId;
        this.externalProductReference = externalProductReference;
        this.subBrandId = subBrandId;
        this.productStrapline = productStrapline;
        // Each list goes through ImmutableLists.copyOf instead of being stored by reference.
        // Equals later compares these lists element by element, in order.
        this.ticketSymbols = ImmutableLists.copyOf(ticketSymbols);
        this.availableViaStations = ImmutableLists.copyOf(availableViaStations);
        this.transportModes = ImmutableLists.copyOf(transportModes);
    }

    @Nonnull
    public Integer getProductId() {
        return productId;
    }

    @Nonnull
    public String getName() {
        return name;
    }

    @Nullable
    public String getFareType() {
        return fareType;
    }

    @Nonnull
    public Price getPrice() {
        return price;
    }

    @Nullable
    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public boolean isAccountRequired() {
        return accountRequired;
    }

    @Nullable
    public TextBlock getHelpText() {
        return helpText;
    }

    @Nullable
    public TextBlock getPurchaseDisclaimer() {
        return purchaseDisclaimer;
    }

    @Nullable
    public String getJourneyId() {
        return journeyId;
    }

    @Nullable
    public String getExternalProductReference() {
        return externalProductReference;
    }

    @Nullable
    public String getSubBrandId() {
        return subBrandId;
    }

    @Nullable
    public String getProductStrapline() {
        return productStrapline;
    }

    @Nonnull
    public List<String> getTicketSymbols() {
        return ticketSymbols;
    }

    @Nonnull
    public List<Station> getAvailableViaStations() {
        return availableViaStations;
    }

    @Nonnull
    public List<String> getTransportModes() {
        return transportModes;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ProductSummary that = (ProductSummary) o;
        // Nullable fields go through Objects.equals so that two nulls match, while non-null fields
        // call equals directly. Lists compare in order, so the same stations in a different order
        // make two summaries unequal.
        return accountRequired == that.accountRequired
                && productId.equals(that.productId)
                && name.equals(that.name)
                && Objects.equals(fareType, that.fareType)
                && price.equals(that.price)
                && Objects.equals(maxQuantity, that.maxQuantity)
                && Objects.equals(helpText, that.helpText)
                && Objects.equals(purchaseDisclaimer, that.purchaseDisclaimer)
                && Objects.equals(journeyId, that.journeyId)
                && Objects.equals(externalProductReference, that.externalProductReference)
                && Objects.equals(subBrandId, that.subBrandId)
                && Objects.equals(productStrapline, that.productStrapline)
                && ticketSymbols.equals(that.ticketSymbols)
                && availableViaStations.equals(that.availableViaStations)
                && transportModes.equals(that.transportModes);
    }

    @Override
    public int hashCode() {
        // Hashes the same fifteen fields that equals compares, so equal summaries give equal hash
        // codes. Objects.hash autoboxes accountRequired to a Boolean.
        return Objects.hash(productId, name, fareType, price, maxQuantity, accountRequired,
                helpText, purchaseDisclaimer, journeyId, externalProductReference, subBrandId,
                productStrapline, ticketSymbols, availableViaStations, transportModes);
    }

    /**
     * Turns looked-up products into summaries, resolving their via station ids through the
     * stations repository.
     */
    public static class Factory {

        /**
         * The source used to resolve via station ids. The Factory only reads from it.
         */
        @Nonnull
        private final StationsRepository stationsRepository;

        public Factory(@Nonnull final StationsRepository stationsRepository) {
            this.stationsRepository = stationsRepository;
        }

        /**
         * Maps each product, in the collection's iteration order, to exactly one summary, so the
         * result has the same size and order. An empty collection gives an empty list. The
         * returned ArrayList is new on each call, so the caller may change it.
         */
        @Nonnull
        public List<ProductSummary> create(@Nonnull final Collection<Product> products) {
            final List<ProductSummary> summaries = new ArrayList<>();
            for (final Product product : products) {
                summaries.add(create(product));
            }
            return summaries;
        }

        /**
         * A via station id the repository doesn't know is left out rather than failing the whole
         * order.
         */
        @Nonnull
        public ProductSummary create(@Nonnull final Product product) {
            // Walks the product's via station ids in order. For ids 12, 40 and 7, where the
            // repository knows only 12 and 7, the summary gets the stations for 12 and 7, in that
            // order.
            final List<Station> viaStations = new ArrayList<>();
            for (final Integer stationId : product.getAvailableViaStationIds()) {
                final StationInternal station = stationsRepository.getStationById(stationId);
                // The null check must come before getStation, which would otherwise be called on
                // null and throw.
                if (station != null) {
                    viaStations.add(station.getStation());
                }
            }
            // Every other value is taken from the product unchanged. Only the via stations are
            // replaced, by the resolved list built above.
            return new ProductSummary(
                    product.getProductId(),
                    product.getName(),
                    product.getFareType(),
                    product.getPrice(),
                    product.getMaxQuantity(),
                    product.isAccountRequired(),
                    product.getHelpText(),
                    product.getPurchaseDisclaimer(),
                    product.getJourneyId(),
                    product.getExternalProductReference(),
                    product.getSubBrandId(),
                    product.getProductStrapline(),
                    product.getTicketSymbols(),
                    viaStations,
                    product.getTransportModes());
        }
    }
}
