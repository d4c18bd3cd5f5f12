/*
 * An event that carries the changed BarcodeToken, stored once in the constructor and returned
 * unchanged by its getter. Neither the field nor the parameter has a null annotation.
 */
package com.belsavik.talrovo.sdk.platform.events;

import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;

/**
 * The account's barcode token has changed.
 */
public class BarcodeTokenUpdatedEvent implements Event {

    private final BarcodeToken barcodeToken;

    public BarcodeTokenUpdatedEvent(final BarcodeToken barcodeToken) {
        this.barcodeToken = barcodeToken;
    }

    public BarcodeToken getBarcodeToken() {
        return barcodeToken;
    }
}
