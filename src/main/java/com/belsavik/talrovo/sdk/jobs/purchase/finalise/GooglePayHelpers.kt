/*
 * Builds the two Google Pay API request strings, IsReadyToPayRequest and PaymentDataRequest, as
 * JSON from the server's payment option. Both start from getBaseRequest with API version 2.0 and a
 * CARD method that lists the given auth methods and card networks and requires a full billing
 * address. Only the payment data request adds gateway tokenization, transaction info with the
 * total in major units, the merchant name and a required email.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.finalise

import com.belsavik.talrovo.sdk.internal.models.purchase.GooglePayPaymentOptionInternal

import java.math.BigDecimal
import java.math.BigInteger
import java.util.Currency

import org.json.JSONArray
import org.json.JSONObject

class GooglePayHelpers {

    internal fun getIsReadyToPayRequest(
        networks: List<String>,
        methods: List<String>
    ): String {
        return getBaseRequest()
            .put("allowedPaymentMethods", JSONArray()
                .put(
                    getBaseCardPaymentMethods(
                        networks,
                        methods
                    )
                ))
            .toString()
    }

    internal fun getPaymentDataRequest(
        googlePayPaymentOption: GooglePayPaymentOptionInternal,
        totalPrice: Int?,
        currencyCode: String,
        countryCode: String,
        brandName: String
    ): String {
        // Unlike the readiness request, this card method carries a tokenizationSpecification
        // naming the gateway and the gateway merchant id.
        val paymentMethod = cardPaymentMethod(googlePayPaymentOption)

        val transactionInfo = JSONObject()
            .put("totalPriceStatus", "FINAL")
            .put("countryCode", countryCode)
            .put("currencyCode", currencyCode)

        // A null price leaves the totalPrice key out of transactionInfo altogether.
        if (totalPrice != null) {
            transactionInfo.put("totalPrice", getGooglePayAmountString(totalPrice, currencyCode))
        }

        val merchantInfo = JSONObject()
            .put("merchantName", brandName)

        return getBaseRequest()
            .put("allowedPaymentMethods", JSONArray().put(paymentMethod))
            .put("transactionInfo", transactionInfo)
            .put("merchantInfo", merchantInfo)
            .put("emailRequired", true)
            .toString()
    }

    private fun getBaseRequest(): JSONObject {
        return JSONObject()
            .put("apiVersion", 2)
            .put("apiVersionMinor", 0)
    }

    private fun getBaseCardPaymentMethods(
        networks: List<String>,
        methods: List<String>
    ): JSONObject {
        val parameters = JSONObject()
            .put("allowedAuthMethods", JSONArray(methods))
            .put("allowedCardNetworks", JSONArray(networks))
            .put("billingAddressRequired", true)
            .put("billingAddressParameters", JSONObject().put("format", "FULL"))

        return JSONObject()
            .put("type", "CARD")
            .put("parameters", parameters)
    }

    private fun cardPaymentMethod(googlePayPaymentOption: GooglePayPaymentOptionInternal): JSONObject {
        // getBaseCardPaymentMethods builds a new object on each call, so adding tokenization here
        // leaves the card method of other requests untouched.
        val paymentMethod = getBaseCardPaymentMethods(
            googlePayPaymentOption.networks,
            googlePayPaymentOption.methods
        )

        val parameters = JSONObject()
            .put(
                "gateway",
                googlePayPaymentOption.gateway
            )
            .put("gatewayMerchantId", googlePayPaymentOption.gatewayMerchantId)
        val tokenizationSpecification = JSONObject()
            .put("type", "PAYMENT_GATEWAY")
            .put("parameters", parameters)
        paymentMethod.put("tokenizationSpecification", tokenizationSpecification)
        return paymentMethod
    }

    // Converts an amount in minor units into a decimal string in the currency's major unit
    internal fun getGooglePayAmountString(price: Int, currencyCode: String): String {
        // An unknown currency code makes Currency.getInstance throw IllegalArgumentException.
        val currency = Currency.getInstance(currencyCode)
        val integerValue = BigInteger.valueOf(price.toLong())
        // The unscaled value is the minor-unit count and the scale is the currency's fraction
        // digits: 1234 in GBP (2 digits) gives 12.34, while in JPY (0 digits) it gives 1234.
        val decimalValue = BigDecimal(integerValue, currency.defaultFractionDigits)
        return decimalValue.toString()
    }
}
