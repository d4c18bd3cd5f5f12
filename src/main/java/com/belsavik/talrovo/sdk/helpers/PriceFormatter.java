package com.belsavik.talrovo.sdk.helpers;

import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Shows a price, held in the currency's minor unit (pence, cents), in the device's locale with its
 * currency sign: 250 GBP is "£2.50" in the UK.
 */
public class PriceFormatter {

    /**
     * @return an empty string for a missing price, as for the other missing ticket fields
     */
    @Nonnull
    public String format(@Nullable final Price price) {
        // A missing price is not an error here; callers get a blank field rather than an
        // exception.
        if (price == null) {
            return "";
        }
        // An unknown ISO 4217 code throws IllegalArgumentException.
        final Currency currency = Currency.getInstance(price.getCurrencyCode());
        final NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        numberFormat.setCurrency(currency);
        // Currencies without a minor unit, such as the pseudo-currencies, report -1; clamping to 0
        // keeps the scale valid.
        final int fractionDigits = Math.max(currency.getDefaultFractionDigits(), 0);
        numberFormat.setMinimumFractionDigits(fractionDigits);
        numberFormat.setMaximumFractionDigits(fractionDigits);
        // The amount is the unscaled value: 250 at scale 2 is 2.50, and at scale 0 it stays 250.
        return numberFormat.format(BigDecimal.valueOf(price.getAmount(), fractionDigits));
    }
}
