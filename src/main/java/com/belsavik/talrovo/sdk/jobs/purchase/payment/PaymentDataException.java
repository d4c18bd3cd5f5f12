package com.belsavik.talrovo.sdk.jobs.purchase.payment;

/**
 * Thrown when payment data can't be turned into what a payment request needs, such as a payment
 * data type no request takes.
 */
public class PaymentDataException extends Exception {

    /**
     * The message is either a purchase error description or one naming the payment data class that
     * was refused.
     */
    public PaymentDataException(final String message) {
        super(message);
    }
}
