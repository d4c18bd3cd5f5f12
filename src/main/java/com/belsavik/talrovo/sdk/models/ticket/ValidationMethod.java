package com.belsavik.talrovo.sdk.models.ticket;

/**
 * How a ticket is shown for inspection: as a barcode to scan, or visually, by its colours.
 */
public enum ValidationMethod {
    /**
     * These are the two ways a ticket is shown for inspection.
     */
    BARCODE,
    VISUAL
}
