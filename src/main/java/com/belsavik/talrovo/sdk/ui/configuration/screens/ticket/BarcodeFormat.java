package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

/**
 * The symbology a ticket's or account's barcode is drawn in.
 */
public enum BarcodeFormat {
    /**
     * Both are square matrix symbologies; BarcodeFragment draws either at one pixel size.
     */
    AZTEC,
    QR
}
