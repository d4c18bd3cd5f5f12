package com.belsavik.talrovo.sdk.jobs.purchase.finalise

import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal
import com.belsavik.talrovo.sdk.models.purchase.PaymentOptions

class PaymentOptionsFactory constructor(private val googlePayFactory: GooglePayFactory) {

    /**
     * Creates a [PaymentOptions] object that contains the settings required for payments.
     *
     * @param paymentOptionsInternal The payment options details provided by the server
     * @param totalPrice The amount to pay
     * @param currencyCode The currency of the payment
     * @return A [PaymentOptions] object
     */
    fun convert(
        paymentOptionsInternal: PaymentOptionsInternal,
        totalPrice: Int?,
        currencyCode: String
    ): PaymentOptions {

        // Google Pay is derived here, not copied, because it needs the amount and currency; it may
        // come back null while the other options are still returned.
        val googlePayPaymentOption = googlePayFactory.getGooglePayPaymentOption(
            googlePayPaymentOptionInternal = paymentOptionsInternal.googlePayPaymentOptionInternal,
            paymentDue = totalPrice,
            currencyCode = currencyCode
        )

        // All other options are passed through from the server model unchanged.
        return PaymentOptions(
            paymentOptionsInternal.canSave(),
            paymentOptionsInternal.supportsNewCards(),
            paymentOptionsInternal.supports3ds(),
            paymentOptionsInternal.supportsStoredValue(),
            paymentOptionsInternal.savedCards,
            paymentOptionsInternal.paymentTypes,
            paymentOptionsInternal.webPaymentOptions,
            paymentOptionsInternal.storedValueInfo,
            paymentOptionsInternal.splitPaymentOptions,
            googlePayPaymentOption
        )
    }
}
