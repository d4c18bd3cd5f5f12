/*
 * An immutable order item: product reference, journey id, quantity and optional origin and
 * destination ids. The constructor stores the one product-reference argument in both the
 * deprecated productReference and productRef, so both getters return the same string.
 * productReference is transient, so Java serialisation skips it. Equality and hashing use
 * productRef and ignore the deprecated field.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class OrderItem {

	/**
	 * @deprecated use productRef
	 */
	@Deprecated
	@Nonnull
	private final transient String productReference;

	/**
	 * ProductRef replaces ProductReference
	 */
	@Nonnull
	private final String productRef;

	@Nonnull
	private final String journeyId;

	@Nonnull
	private final Integer quantity;

	@Nullable
	private final Integer originId;

	@Nullable
	private final Integer destinationId;

	public OrderItem(@Nonnull final String productReference,
					 @Nonnull final String journeyId,
					 @Nonnull final Integer quantity,
					 @Nullable final Integer originId,
					 @Nullable final Integer destinationId) {
		this.productReference = productReference;
		// The same argument as the line above, which keeps getProductReference and getProductRef
		// in agreement.
		this.productRef = productReference;
		this.journeyId = journeyId;
		this.quantity = quantity;
		this.originId = originId;
		this.destinationId = destinationId;
	}

	/**
	 * @deprecated use `getProductRef()` instead.
	 */
	@Deprecated
	@Nonnull
	public String getProductReference() {
		return productReference;
	}

	@Nonnull
	public String getProductRef() {
		return productRef;
	}

	@Nonnull
	public String getJourneyId() {
		return journeyId;
	}

	@Nonnull
	public Integer getQuantity() {
		return quantity;
	}

	@Nullable
	public Integer getOriginId() {
		return originId;
	}

	@Nullable
	public Integer getDestinationId() {
		return destinationId;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final OrderItem orderItem = (OrderItem) obj;
		// The three @Nonnull fields are compared with plain equals. The nullable origin and
		// destination ids go through Objects.equals, so two nulls match.
		return !(!productRef.equals(orderItem.productRef)
				|| !journeyId.equals(orderItem.journeyId)
				|| !quantity.equals(orderItem.quantity)
				|| !Objects.equals(originId, orderItem.originId)
				|| !Objects.equals(destinationId, orderItem.destinationId));
	}

	@Override
	public int hashCode() {
		// Covers the same five fields as equals, again leaving out the deprecated
		// productReference.
		return Objects.hash(productRef, journeyId, quantity, originId, destinationId);
	}
}
