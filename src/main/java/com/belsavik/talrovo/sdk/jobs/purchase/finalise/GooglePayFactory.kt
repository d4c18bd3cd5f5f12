package com.belsavik.talrovo.sdk.jobs.purchase.finalise

import com.belsavik.talrovo.sdk.internal.models.purchase.GooglePayPaymentOptionInternal
import com.belsavik.talrovo.sdk.models.purchase.GooglePayPaymentOption

class GooglePayFactory constructor(
    private val countryCode: String?,
    private val brandName: String,
    private val googlePayHelpers: GooglePayHelpers
) {

    /**
     * Creates a [GooglePayPaymentOption] that contains the settings required
     * for Google Pay payments.
     *
     * @param googlePayPaymentOptionInternal The google pay details provided by the server
     * @param paymentDue The amount to pay
     * @param currencyCode The currency of the payment
     * @return A[GooglePayPaymentOption] object
     */
    fun getGooglePayPaymentOption(
        googlePayPaymentOptionInternal: GooglePayPaymentOptionInternal?,
        paymentDue: Int?,
        currencyCode: String?
    ): GooglePayPaymentOption? {
        // Each missing input disables Google Pay by returning null instead of failing, so the
        // order is still usable with other payment options.
        if (googlePayPaymentOptionInternal == null) {
            return null
        }

        // The country code is fixed per instance, so when it is null Google Pay is unavailable for
        // every order this factory handles.
        if (countryCode == null) {
            return null
        }

        if (currencyCode == null) {
            return null
        }

        val isReadyToPayRequest = googlePayHelpers.getIsReadyToPayRequest(
            googlePayPaymentOptionInternal.networks,
            googlePayPaymentOptionInternal.methods
        )
        // A null paymentDue is allowed here; the request is then built without a totalPrice.
        val paymentDataRequest = googlePayHelpers.getPaymentDataRequest(
            googlePayPaymentOptionInternal,
            paymentDue,
            currencyCode,
            countryCode,
            brandName
        )

        return GooglePayPaymentOption(
            isReadyToPayRequest,
            paymentDataRequest
        )
    }
}
