package com.belsavik.talrovo.sdk.models.ticket;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A barcode of a ticket, ready to draw: its payload as encoded (encoding type and format say how),
 * the symbology to draw it in (QR, AZTEC...), and whether it is the ticket's primary barcode and
 * changes over time.
 */
public class Barcode {

    @Nonnull private final String payload;
    @Nullable private final String encodingType;
    @Nullable private final String encodingFormat;
    @Nullable private final String symbology;
    @Nullable private final String name;
    private final boolean primary;
    private final boolean dynamic;

    /**
     * The payload is kept as encoded. Decode or draw it using encodingType, encodingFormat and
     * symbology.
     */
    public Barcode(@Nonnull final String payload,
                   @Nullable final String encodingType,
                   @Nullable final String encodingFormat,
                   @Nullable final String symbology,
                   @Nullable final String name,
                   final boolean primary,
                   final boolean dynamic) {
        this.payload = payload;
        this.encodingType = encodingType;
        this.encodingFormat = encodingFormat;
        this.symbology = symbology;
        this.name = name;
        this.primary = primary;
        // A dynamic barcode's payload changes over time, so redraw it rather than keeping an old
        // payload.
        this.dynamic = dynamic;
    }

    @Nonnull
    public String getPayload() {
        return payload;
    }

    @Nullable
    public String getEncodingType() {
        return encodingType;
    }

    @Nullable
    public String getEncodingFormat() {
        return encodingFormat;
    }

    @Nullable
    public String getSymbology() {
        return symbology;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isDynamic() {
        // Has no equals or hashCode, so two Barcodes with the same fields are still unequal.
        return dynamic;
    }
}
