/*
 * An immutable value for one row of the ticket info list, with a text and a font for each of the
 * header, the value and the sub-value. The only way to make one is Builder. Its setters return the
 * builder for chaining, and build copies the values it holds at that moment.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket_info;

import com.belsavik.talrovo.sdk.ui.configuration.screens.base.Font;

/**
 * One row of the ticket info list: a header, a value and a sub-value, each with its font.
 */
public final class TicketInfoListItem {

    private final String header;
    private final Font headerFont;
    private final String value;
    private final Font valueFont;
    private final String subValue;
    private final Font subValueFont;

    /**
     * Copies each field, so setters called on the builder afterwards do not change this item.
     */
    private TicketInfoListItem(final Builder builder) {
        header = builder.header;
        headerFont = builder.headerFont;
        value = builder.value;
        valueFont = builder.valueFont;
        subValue = builder.subValue;
        subValueFont = builder.subValueFont;
    }

    public String getHeader() {
        return header;
    }

    public Font getHeaderFont() {
        return headerFont;
    }

    public String getValue() {
        return value;
    }

    public Font getValueFont() {
        return valueFont;
    }

    public String getSubValue() {
        return subValue;
    }

    public Font getSubValueFont() {
        return subValueFont;
    }

    /**
     * Any field that is not set stays null in the built item; nothing here rejects an unset field.
     */
    public static class Builder {

        private String header;
        private Font headerFont;
        private String value;
        private Font valueFont;
        private String subValue;
        private Font subValueFont;

        public Builder setHeader(final String header) {
            this.header = header;
            return this;
        }

        public Builder setHeaderFont(final Font headerFont) {
            this.headerFont = headerFont;
            return this;
        }

        public Builder setValue(final String value) {
            this.value = value;
            return this;
        }

        public Builder setValueFont(final Font valueFont) {
            this.valueFont = valueFont;
            return this;
        }

        public Builder setSubValue(final String subValue) {
            this.subValue = subValue;
            return this;
        }

        public Builder setSubValueFont(final Font subValueFont) {
            this.subValueFont = subValueFont;
            return this;
        }

        /**
         * Can be called more than once. Each call makes a new item, for example to build rows that
         * differ only in their value.
         */
        public TicketInfoListItem build() {
            return new TicketInfoListItem(this);
        }
    }
}
