/*
 * Finalises an order summary through FinaliseOrderJob and turns the internal result into the
 * public FinalisedOrder via FinalisedOrderFactory, returning a JobResult with either the order or
 * an error set. Job failures pass through unchanged, and JSON errors raised during conversion
 * become a PurchaseError.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.finalise

import com.belsavik.talrovo.sdk.error.json.JsonError
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal
import com.belsavik.talrovo.sdk.jobs.JobResult
import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary

import org.json.JSONException

class AndroidFinaliseOrderUseCase(
    private val finaliseOrderJob: FinaliseOrderJob,
    private val finalisedOrderFactory: FinalisedOrderFactory
) {

    /**
     * Gets the finalised order for the given OrderSummary.
     * @param orderSummary The order summary to finalise.
     * @see FinalisedOrder
     *
     * @return a [JobResult] containing either a [FinalisedOrder] or an [Error]
     */
    fun getFinalisedOrder(orderSummary: OrderSummary): JobResult<FinalisedOrder> {
        val finalisedOrderResult = finaliseOrderJob.getFinalisedOrder(orderSummary)

        if (finalisedOrderResult.hasFailed()) {
            return JobResult(null, finalisedOrderResult.failure)
        }

        // Narrows the job's success to the internal model that the factory converts.
        val successfulFinalisedOrder = finalisedOrderResult.success as FinalisedOrderInternal

        return try {
            val convertedFinalisedOrder = finalisedOrderFactory.convert(successfulFinalisedOrder)
            JobResult(convertedFinalisedOrder, null)
        } catch (exception: JSONException) {
            JobResult(null, PurchaseError(
                900,
                "See the 'Handling Errors from the SDK' page (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.",
                JsonError(exception.message)
            ))
        }
    }
}
