/*
 * Prepares a ticket's barcodes for display. It tracks whether the primary or the secondary barcode
 * is selected, asks the generator for that barcode, and turns the result into a Barcode or a
 * numeric error code. currentBarcodeIndex is the shared state: selectPrimaryBarcode and
 * selectSecondaryBarcode set it, while getBarcode and primaryBarcodeSelected read it. A selection
 * call therefore has to come before getBarcode for the switch to take effect. Instances come only
 * from create, which needs a bundle that has a barcode generator.
 */
package com.belsavik.talrovo.sdk.ui.features.universalticket.main.barcode

import android.util.Base64
import com.belsavik.talrovo.sdk.internal.models.ticket.SelectedForValidationConfiguration
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketDisplayBundle
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketDisplayConfiguration
import com.belsavik.talrovo.sdk.jobs.barcode.BarcodeGenerationResult
import com.belsavik.talrovo.sdk.jobs.barcode.BarcodeInternalGenerator
import com.belsavik.talrovo.sdk.jobs.ticket.state.SelectedForValidationPredicate
import com.belsavik.talrovo.sdk.models.ticket.Barcode
import com.belsavik.talrovo.sdk.models.ticket.BarcodeSummary
import java.nio.charset.StandardCharsets

internal class UniversalTicketBarcodePresenter private constructor(
    private val barcodeGenerator: BarcodeInternalGenerator,
    private val ticketDisplayConfiguration: TicketDisplayConfiguration,
    private val barcodeSummaries: List<BarcodeSummary>,
    internal val selectedForValidationPredicate: SelectedForValidationPredicate,
    internal val primaryBarcodeName: String,
) {

    internal val selectedForValidationConfiguration: SelectedForValidationConfiguration
        get() = ticketDisplayConfiguration.selectedForValidationConfiguration

    internal val productNameBackgroundColour: Int
        get() {
            return ticketDisplayConfiguration.productNameBackgroundColour
        }

    /**
     * Index into barcodeSummaries. Only 0 and 1 are ever assigned, and getBarcode reads it only
     * when there are at least two summaries.
     */
    private var currentBarcodeIndex = 0

    internal val primaryBarcodeSelected: Boolean
        get() = currentBarcodeIndex == 0

    /**
     * Returns true if no secondary barcode is defined on the ticket.
     */
    internal val hasSingleBarcode: Boolean
        get() = barcodeSummaries.size < 2

    internal fun selectPrimaryBarcode() {
        currentBarcodeIndex = 0
    }

    internal fun selectSecondaryBarcode() {
        currentBarcodeIndex = 1
    }

    /**
     * Returns (barcode, null) on success and (null, 1) or (null, 2) on failure. It returns (null,
     * null) when generation failed with the "ticket.validation" 101 error.
     */
    internal fun getBarcode(selectedForValidation: Boolean): Pair<Barcode?, Int?> {
        val generationResult: BarcodeGenerationResult
        // With fewer than two summaries the primary barcode is always requested, even after
        // selectSecondaryBarcode has been called.
        generationResult = if (hasSingleBarcode) {
            barcodeGenerator.getPrimaryBarcode(selectedForValidation)
        } else {
            // Error code 2: the selected barcode summary has no name
            val barcodeName = barcodeSummaries[currentBarcodeIndex].name
                ?: return Pair(null, 2)
            barcodeGenerator.getBarcode(barcodeName, selectedForValidation)
        }
        // The result's barcode is read only after this check passes.
        if (generationResult.hasFailed()) {
            val selectedForValidationError =
                generationResult.error.containsError("ticket.validation", 101)
            return Pair(
                null,
                when (selectedForValidationError) {
                    true -> null
                    // Error code 1: barcode generation failed
                    false -> 1
                },
            )
        }
        val generatedBarcode = generationResult.barcode
        val payload: String = if (generatedBarcode.encodingFormat == "BINARY" &&
            generatedBarcode.symbology == "AZTEC"
        ) {
            // Binary Aztec payloads are Base64-decoded and carried as an ISO-8859-1 string.
            String(Base64.decode(generatedBarcode.payload, Base64.DEFAULT), StandardCharsets.ISO_8859_1)
        } else {
            generatedBarcode.payload
        }

        val barcode = Barcode(
            payload,
            generatedBarcode.encodingType,
            generatedBarcode.encodingFormat,
            generatedBarcode.symbology,
            generatedBarcode.name,
            generatedBarcode.isPrimary,
            generatedBarcode.isDynamic,
        )
        return Pair(barcode, null)
    }

    /**
     * Falls back to the configured default when there is no second summary or its name is null.
     * Otherwise the second summary's name is mapped through the display configuration.
     */
    internal fun getSecondaryBarcodeName(): String {
        if (barcodeSummaries.size < 2) {
            return ticketDisplayConfiguration.defaultSecondaryBarcodeName
        }

        val secondaryBarcodeCode = barcodeSummaries[1].name
            ?: return ticketDisplayConfiguration.defaultSecondaryBarcodeName

        return ticketDisplayConfiguration.getSecondaryBarcodeName(secondaryBarcodeCode)
    }

    internal companion object {
        /**
         * Returns null when the bundle has no barcode generator. The bundle's brandName becomes
         * primaryBarcodeName.
         */
        internal fun create(
            ticketDisplayBundle: TicketDisplayBundle,
        ): UniversalTicketBarcodePresenter? {
            val barcodeGenerator = ticketDisplayBundle.barcodeGenerator
                ?: return null

            return UniversalTicketBarcodePresenter(
                barcodeGenerator,
                ticketDisplayBundle.ticketDisplayConfiguration,
                ticketDisplayBundle.ticketDetails.barcodeSummaries,
                ticketDisplayBundle.selectedForValidationPredicate,
                ticketDisplayBundle.brandName,
            )
        }
    }
}
