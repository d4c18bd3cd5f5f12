/*
 * Summarises what an Order contains and costs: id, available products, total price, line items, a
 * transaction-fee flag, a count of unsupported products and optional stations. Factory.create
 * derives the line items with LineItemListFactory and the product summaries with
 * ProductSummary.Factory, then assembles them through Builder. Builder.build rejects a missing id,
 * product list, total price or line-item list with IllegalArgumentException. The constructor
 * passes both lists through ImmutableLists.copyOf. Equality and hashing cover all eight fields.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.LineItemListFactory;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An overview of the content and cost of an {@link Order}
 */
public class OrderSummary {

	@Nonnull
	private final String orderId;

	@Nonnull
	private final List<ProductSummary> availableProducts;

	@Nonnull
	private final Price totalPrice;

	/**
	 * A plain flag. Factory.create never sets it, so summaries made there carry false.
	 */
	private final boolean mayHaveTransactionFee;

	@Nonnull
	private final List<LineItem> lineItems;

	/**
	 * Defaults to 0 through the builder unless it is set, and Factory.create leaves it at 0.
	 */
	private final int unsupportedProductsCount;

	/**
	 * Nullable; Factory.create sets neither station, so both stay null on that path.
	 */
	@Nullable
	private final Station originStation;

	@Nullable
	private final Station destinationStation;

	public OrderSummary(@Nonnull final String orderId,
						@Nonnull final List<ProductSummary> availableProducts,
						@Nonnull final Price totalPrice,
						final boolean mayHaveTransactionFee,
						@Nonnull final List<LineItem> lineItems,
						final int unsupportedProductsCount,
						@Nullable final Station originStation,
						@Nullable final Station destinationStation) {
		this.orderId = orderId;
		// Both lists go through ImmutableLists.copyOf, and the getters return these stored lists.
		this.availableProducts = ImmutableLists.copyOf(availableProducts);
		this.totalPrice = totalPrice;
		this.mayHaveTransactionFee = mayHaveTransactionFee;
		this.lineItems = ImmutableLists.copyOf(lineItems);
		this.unsupportedProductsCount = unsupportedProductsCount;
		this.originStation = originStation;
		this.destinationStation = destinationStation;
	}

	@Nonnull
	public String getOrderId() {
		return orderId;
	}

	@Nonnull
	public List<ProductSummary> getAvailableProducts() {
		return availableProducts;
	}

	@Nonnull
	public Price getTotalPrice() {
		return totalPrice;
	}

	public boolean mayHaveTransactionFee() {
		return mayHaveTransactionFee;
	}

	@Nonnull
	public List<LineItem> getLineItems() {
		return lineItems;
	}

	public int getUnsupportedProductsCount() {
		return unsupportedProductsCount;
	}

	@Nullable
	public Station getOriginStation() {
		return originStation;
	}

	@Nullable
	public Station getDestinationStation() {
		return destinationStation;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final OrderSummary that = (OrderSummary) obj;
		// Uses Objects.equals even on @Nonnull fields, so the comparison itself tolerates nulls;
		// the boolean and the int are compared with !=.
		return !(!Objects.equals(orderId, that.orderId)
				|| !Objects.equals(availableProducts, that.availableProducts)
				|| !Objects.equals(totalPrice, that.totalPrice)
				|| mayHaveTransactionFee != that.mayHaveTransactionFee
				|| !Objects.equals(lineItems, that.lineItems)
				|| unsupportedProductsCount != that.unsupportedProductsCount
				|| !Objects.equals(originStation, that.originStation)
				|| !Objects.equals(destinationStation, that.destinationStation));
	}

	@Override
	public int hashCode() {
		// Hashes the same eight fields as equals, with the boolean and the int boxed by
		// Objects.hash.
		return Objects.hash(orderId, availableProducts, totalPrice, mayHaveTransactionFee, lineItems,
				unsupportedProductsCount, originStation, destinationStation);
	}

	/**
	 * Keeps the two collaborator factories given at construction and reuses them on every create
	 * call.
	 */
	public static class Factory {

		@Nonnull
		private LineItemListFactory lineItemListFactory;

		@Nonnull
		private ProductSummary.Factory productSummaryFactory;

		public Factory(@Nonnull final LineItemListFactory lineItemListFactory,
					   @Nonnull final ProductSummary.Factory productSummaryFactory) {
			this.lineItemListFactory = lineItemListFactory;
			this.productSummaryFactory = productSummaryFactory;
		}

		@Nonnull
		public OrderSummary create(@Nonnull final Order order) {
			// Line items are derived from the whole Order. Products come only from the values of
			// getAvailableProducts(), so any keys there play no part.
			final List<LineItem> lineItems = lineItemListFactory.create(order);
			final List<ProductSummary> products =
					productSummaryFactory.create(order.getAvailableProducts().values());

			// Sets only the four required fields, so the fee flag is false, the unsupported count
			// is 0 and both stations are null. A null id or total price from the Order makes build
			// throw IllegalArgumentException.
			return new OrderSummary.Builder()
					.setLineItems(lineItems)
					.setOrderId(order.getOrderId())
					.setProducts(products)
					.setTotalPrice(order.getTotalPrice())
					.build();
		}
	}

	/**
	 * Mutable; the boolean and the int start as false and 0. setLineItems accepts null, but build
	 * then rejects it.
	 */
	public static class Builder {

		@Nullable
		private String orderId;

		@Nullable
		private List<ProductSummary> products;

		@Nullable
		private Price totalPrice;

		@Nullable
		private List<LineItem> lineItems;

		private int unsupportedProductsCount;

		@Nullable
		private Station originStation;

		@Nullable
		private Station destinationStation;

		private boolean mayHaveTransactionFee;

		@Nonnull
		public Builder setOrderId(@Nonnull final String orderId) {
			this.orderId = orderId;
			return this;
		}

		@Nonnull
		public Builder setProducts(@Nonnull final List<ProductSummary> products) {
			this.products = products;
			return this;
		}

		@Nonnull
		public Builder setTotalPrice(@Nonnull final Price totalPrice) {
			this.totalPrice = totalPrice;
			return this;
		}

		@Nonnull
		public Builder setLineItems(@Nullable final List<LineItem> lineItems) {
			this.lineItems = lineItems;
			return this;
		}

		@Nonnull
		public Builder setUnsupportedProductsCount(final int unsupportedProductsCount) {
			this.unsupportedProductsCount = unsupportedProductsCount;
			return this;
		}

		@Nonnull
		public Builder setOriginStation(@Nullable final Station originStation) {
			this.originStation = originStation;
			return this;
		}

		@Nonnull
		public Builder setDestinationStation(@Nullable final Station destinationStation) {
			this.destinationStation = destinationStation;
			return this;
		}

		@Nonnull
		public Builder setMayHaveTransactionFee(final boolean mayHaveTransactionFee) {
			this.mayHaveTransactionFee = mayHaveTransactionFee;
			return this;
		}

		/**
		 * Checks orderId, products, totalPrice and lineItems in that order and throws on the first
		 * null one. The fee flag, count and stations pass through unchecked.
		 */
		@Nonnull
		public OrderSummary build() throws IllegalArgumentException {
			if (orderId == null) {
				throw new IllegalArgumentException("orderId is null");
			}
			if (products == null) {
				// The message uses the summary's field name availableProducts, while the builder
				// field is called products.
				throw new IllegalArgumentException("availableProducts is null");
			}
			if (totalPrice == null) {
				throw new IllegalArgumentException("totalPrice is null");
			}
			if (lineItems == null) {
				throw new IllegalArgumentException("lineItems is null");
			}
			return new OrderSummary(
					orderId, products, totalPrice, mayHaveTransactionFee, lineItems, unsupportedProductsCount,
					originStation, destinationStation);
		}

	}
}
