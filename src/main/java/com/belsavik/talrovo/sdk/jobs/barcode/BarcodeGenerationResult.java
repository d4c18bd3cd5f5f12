package com.belsavik.talrovo.sdk.jobs.barcode;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.models.ticket.Barcode;

/**
 * A barcode, or the error that kept it from being made.
 */
public class BarcodeGenerationResult {

    private final Barcode barcode;
    private final Error error;

    /**
     * Only this package can build a result. hasFailed looks only at the error, so a result with
     * neither field set counts as a success holding a null barcode.
     */
    BarcodeGenerationResult(final Barcode barcode, final Error error) {
        this.barcode = barcode;
        this.error = error;
    }

    public boolean hasFailed() {
        return error != null;
    }

    /**
     * Null when generation failed.
     */
    public Barcode getBarcode() {
        return barcode;
    }

    /**
     * Null unless generation failed.
     */
    public Error getError() {
        return error;
    }
}
