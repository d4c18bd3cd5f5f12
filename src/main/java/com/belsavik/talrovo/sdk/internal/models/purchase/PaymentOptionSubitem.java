/*
 * Holds one entry of a payment option as eight optional values, fixed at construction. Which of
 * them are set depends on whether the entry is a web payment page or a cash top-up place, and
 * nothing here checks that the combination fits either kind. Equality and hashing cover all eight
 * values, and two nulls count as equal.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * One entry of a payment option: a web payment page (label, session, url) or a cash top-up place
 * (limits, biller id, UPC and the url its barcode is asked for at).
 */
public class PaymentOptionSubitem {

    @Nullable
    private final String label;
    @Nullable
    private final String sessionId;
    @Nullable
    private final String type;
    @Nullable
    private final String url;
    /**
     * Both limits are Long objects rather than long primitives, so a missing limit stays null
     * instead of reading as 0.
     */
    @Nullable
    private final Long lowerLimit;
    @Nullable
    private final Long upperLimit;
    @Nullable
    private final String billerId;
    @Nullable
    private final String upc;

    public PaymentOptionSubitem(@Nullable final String label,
            @Nullable final String sessionId,
            @Nullable final String type,
            @Nullable final String url,
            @Nullable final Long lowerLimit,
            @Nullable final Long upperLimit,
            @Nullable final String billerId,
            @Nullable final String upc) {
        this.label = label;
        this.sessionId = sessionId;
        this.type = type;
        this.url = url;
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
        this.billerId = billerId;
        this.upc = upc;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nullable
    public String getSessionId() {
        return sessionId;
    }

    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    @Nullable
    public Long getLowerLimit() {
        return lowerLimit;
    }

    @Nullable
    public Long getUpperLimit() {
        return upperLimit;
    }

    @Nullable
    public String getBillerId() {
        return billerId;
    }

    @Nullable
    public String getUpc() {
        return upc;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PaymentOptionSubitem that = (PaymentOptionSubitem) o;
        // Every field takes part, so two entries that differ only in session id or url are
        // distinct, for example the same page label opened in two different sessions.
        return Objects.equals(label, that.label)
                && Objects.equals(sessionId, that.sessionId)
                && Objects.equals(type, that.type)
                && Objects.equals(url, that.url)
                && Objects.equals(lowerLimit, that.lowerLimit)
                && Objects.equals(upperLimit, that.upperLimit)
                && Objects.equals(billerId, that.billerId)
                && Objects.equals(upc, that.upc);
    }

    @Override
    public int hashCode() {
        // The hash uses the same eight fields as equals, in the same order, so equal entries
        // always hash alike; a null field counts as 0.
        return Objects.hash(label, sessionId, type, url, lowerLimit, upperLimit, billerId, upc);
    }
}
