/*
 * Maps an internal finalised order onto the public FinalisedOrder, passing most fields as they are
 * and building the payment options through PaymentOptionsFactory.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.finalise

import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal
import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder

class FinalisedOrderFactory constructor(private val paymentOptionsFactory: PaymentOptionsFactory) {

    fun convert(finalisedOrderInternal: FinalisedOrderInternal): FinalisedOrder {
        // Payment options receive paymentDue's amount and currency rather than totalPrice, so any
        // Google Pay request is priced from the amount due.
        return FinalisedOrder(
            finalisedOrderInternal.finalisedOrderId,
            finalisedOrderInternal.lineItems,
            finalisedOrderInternal.paymentDue,
            paymentOptionsFactory.convert(
                finalisedOrderInternal.paymentOptions,
                finalisedOrderInternal.paymentDue.amount,
                finalisedOrderInternal.paymentDue.currencyCode
            ),
            finalisedOrderInternal.totalPrice,
            finalisedOrderInternal.transactionFee,
            finalisedOrderInternal.originStation,
            finalisedOrderInternal.destinationStation
        )
    }
}
