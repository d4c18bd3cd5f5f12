/*
 * Tracks, per order id, whether a payment is in progress, has succeeded or has failed, so only one
 * attempt at a time can pay for an order and none can pay after a success. initiatePayment claims
 * an order, and the caller must then report the outcome with succeedPayment or failPayment; until
 * then, further claims are refused. The state lives in a ConcurrentHashMap and changes through its
 * atomic putIfAbsent and replace calls, so of two racing callers only one wins.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.jobs.JobResult;

import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

/**
 * Store used to manage payment attempts.<br>
 * Use prevents multiple concurrent payments for the same order
 */
public class OrderProgressStore {

    private final ConcurrentHashMap<String, OrderProgress> orderProgressMap =
            new ConcurrentHashMap<>();

    private enum OrderProgress {
        IN_PROGRESS,
        SUCCEEDED,
        FAILED
    }

    public @Nonnull
    JobResult<Void> initiatePayment(final String orderId) {
        // putIfAbsent returns null for an order not seen before; that claims the order and falls
        // through to success. For a known order it returns the existing state and leaves the entry
        // unchanged.
        OrderProgress orderProgress = orderProgressMap.putIfAbsent(orderId, OrderProgress.IN_PROGRESS);

        if (orderProgress == OrderProgress.SUCCEEDED) {
            return notifyError(PurchaseError.CODE_PURCHASE_ALREADY_SUCCEEDED,
                    "The purchase for this order has already succeeded");

        } else if (orderProgress == OrderProgress.IN_PROGRESS) {
                return notifyError(PurchaseError.CODE_PURCHASE_ALREADY_IN_PROGRESS,
                        "The purchase for this order is already in progress");
        } else if (orderProgress == OrderProgress.FAILED
                && !orderProgressMap.replace(orderId, OrderProgress.FAILED, OrderProgress.IN_PROGRESS)) {
            // A FAILED order is reclaimed by an atomic swap from FAILED to IN_PROGRESS. If another
            // caller swapped first, this caller gets a conflict error.
            return notifyError(PurchaseError.CODE_CONCURRENT_PURCHASE_ERROR,
                    "Multiple concurrent purchases for the same order have conflicted");
        } else {
            // Reached for a new order, or for a FAILED order that this call has just reclaimed.
            return new JobResult<>(null, null);
        }
    }

    public void succeedPayment(final String orderId) {
        // Overwrites any state, so a success always sticks and blocks later claims.
        orderProgressMap.put(orderId, OrderProgress.SUCCEEDED);
    }

    public void failPayment(final String orderId) {
        // Only an IN_PROGRESS entry becomes FAILED; a SUCCEEDED or missing entry is left as it is.
        orderProgressMap.replace(orderId, OrderProgress.IN_PROGRESS, OrderProgress.FAILED);
    }

    protected boolean isInProgress(final String orderId) {
        return orderProgressMap.get(orderId).equals(OrderProgress.IN_PROGRESS);
    }

    protected boolean isSucceeded(final String orderId) {
        return orderProgressMap.get(orderId).equals(OrderProgress.SUCCEEDED);
    }

    protected boolean isFailed(final String orderId) {
        return orderProgressMap.get(orderId).equals(OrderProgress.FAILED);
    }

    private @Nonnull
    JobResult<Void> notifyError(final Integer errorCode, final String errorMessage) {
        Error error = new PurchaseError(
                errorCode,
                errorMessage,
                null
        );
        return new JobResult<>(null, error);
    }
}
