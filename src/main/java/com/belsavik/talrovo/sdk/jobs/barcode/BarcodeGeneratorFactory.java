package com.belsavik.talrovo.sdk.jobs.barcode;

/**
 * Creates BarcodeGenerator instances wrapping an internal generator.
 */
public class BarcodeGeneratorFactory {
    /**
     * Package-private; exists so the use case can receive generator creation as a dependency.
     */
    BarcodeGenerator create(BarcodeInternalGenerator barcodeInternalGenerator) {
        return new BarcodeGenerator(barcodeInternalGenerator);
    }
}
