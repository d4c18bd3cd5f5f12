/*
 * Turns each payload request into a (payload, error code) pair: the payload with null on success,
 * or null with error code 1 on failure.
 */
package com.belsavik.talrovo.sdk.ui.features.abt

import com.belsavik.talrovo.sdk.generators.abt.AccountBarcodeGenerator

class BarcodeTokenPresenter(private val accountBarcodeGenerator: AccountBarcodeGenerator) {

    // Pair<Payload, ErrorCode>
    internal val payload: Pair<String?, Int?>
        get() {
            val result = accountBarcodeGenerator.generatePayload()
            return if (result.hasFailed()) {
                null to 1
            } else {
                result.payload to null
            }
        }
}
