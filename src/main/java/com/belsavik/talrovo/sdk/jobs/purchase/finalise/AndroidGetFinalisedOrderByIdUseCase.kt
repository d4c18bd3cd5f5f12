/*
 * Fetches a finalised order by id through GetFinalisedOrderByIdUseCase and converts it to the
 * public FinalisedOrder, with the same steps as AndroidFinaliseOrderUseCase: pass any lookup
 * failure through, narrow the success to FinalisedOrderInternal, then convert it with
 * FinalisedOrderFactory.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.finalise

import com.belsavik.talrovo.sdk.error.json.JsonError
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal
import com.belsavik.talrovo.sdk.jobs.JobResult
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetFinalisedOrderByIdUseCase
import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder

import org.json.JSONException

class AndroidGetFinalisedOrderByIdUseCase constructor(
    private val getFinalisedOrderByIdUseCase: GetFinalisedOrderByIdUseCase,
    private val finalisedOrderFactory: FinalisedOrderFactory
) {

    /**
     * Gets the finalised order with the given id.
     * @param finalisedOrderId The id of the finalised order to get.
     * @see FinalisedOrder
     *
     * @return a [JobResult] containing either a [FinalisedOrder] or an [Error]
     */
    fun getFinalisedOrderById(finalisedOrderId: String): JobResult<FinalisedOrder> {
        val finaliseOrderResult = getFinalisedOrderByIdUseCase.getFinalisedOrderById(finalisedOrderId)

        // On failure the lookup's error is returned as is with a null order, and no conversion
        // runs.
        if (finaliseOrderResult.hasFailed()) {
            return JobResult(null, finaliseOrderResult.failure)
        }

        val finaliseOrderInternal = finaliseOrderResult.success as FinalisedOrderInternal

        return try {
            val finalisedOrder = finalisedOrderFactory.convert(finaliseOrderInternal)
            JobResult(finalisedOrder, null)
        } catch (exception: JSONException) {
            JobResult(null, PurchaseError(
                900,
                "See the 'Handling Errors from the SDK' page (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.",
                JsonError(exception.message)
            ))
        }
    }
}
