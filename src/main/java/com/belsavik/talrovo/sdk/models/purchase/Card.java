/*
 * Holds five immutable strings describing a card (type, expiry date, an optional label, last four
 * digits and a saved token), with value equality and hashing over all five.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Card {

	@Nonnull
	private final String cardType;

	@Nonnull
	private final String expiryDate;

	// Optional label
	@Nullable
	private final String label;

	@Nonnull
	private final String lastFour;

	@Nonnull
	private final String savedToken;

	public Card(@Nonnull final String cardType,
				@Nonnull final String expiryDate,
				@Nullable final String label,
				@Nonnull final String lastFour,
				@Nonnull final String savedToken) {
		this.cardType = cardType;
		this.expiryDate = expiryDate;
		this.label = label;
		this.lastFour = lastFour;
		this.savedToken = savedToken;
	}

	@Nonnull
	public String getCardType() {
		return cardType;
	}

	@Nonnull
	public String getExpiryDate() {
		return expiryDate;
	}

	@Nullable
	public String getLabel() {
		return label;
	}

	@Nonnull
	public String getLastFour() {
		return lastFour;
	}

	@Nonnull
	public String getSavedToken() {
		return savedToken;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final Card card = (Card) obj;
		// True only when all five fields match; Objects.equals lets the nullable label match when
		// both cards have a null label.
		return !(!Objects.equals(cardType, card.cardType)
				|| !Objects.equals(expiryDate, card.expiryDate)
				|| !Objects.equals(label, card.label)
				|| !Objects.equals(lastFour, card.lastFour)
				|| !Objects.equals(savedToken, card.savedToken));
	}

	@Override
	public int hashCode() {
		// Hashes the same five fields that equals compares, so equal cards always share a hash; a
		// null label adds 0 in its slot.
		return Objects.hash(cardType, expiryDate, label, lastFour, savedToken);
	}
}
