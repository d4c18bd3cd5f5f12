package com.belsavik.talrovo.sdk.jobs.barcode;

/**
 * Represents a barcode generator object associated with a ticket.
 *
 * <p>
 * Delegates barcode generation to the wrapped internal generator.
 * </p>
 */
public class BarcodeGenerator {
    private final BarcodeInternalGenerator barcodeInternalGenerator;

    /**
     * Package-private so instances come only from BarcodeGeneratorFactory within this package.
     */
    BarcodeGenerator(BarcodeInternalGenerator barcodeInternalGenerator) {
        this.barcodeInternalGenerator = barcodeInternalGenerator;
    }

    /**
     * Gets the primary barcode to be displayed. Other barcodes must be queried by their barcode
     * name.
     */
    public BarcodeGenerationResult getPrimaryBarcode() {
        return barcodeInternalGenerator.getPrimaryBarcode();
    }

    /**
     * Gets whatever barcode is present with the given name.
     *
     * @param barcodeName The barcode name.
     */
    public BarcodeGenerationResult getBarcode(String barcodeName) {
        return barcodeInternalGenerator.getBarcode(barcodeName);
    }
}
