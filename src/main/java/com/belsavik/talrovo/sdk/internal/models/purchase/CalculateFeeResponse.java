package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerResponse;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import javax.annotation.Nullable;

/**
 * The broker's answer to a CalculateFeeRequest: the transaction fee of the order's selected
 * products. A reply that failed carries none.
 */
public class CalculateFeeResponse extends BrokerResponse {

    /**
     * Null on a failed reply, so test for null before reading the fee.
     */
    @Nullable
    private final Price fee;

    public CalculateFeeResponse(@Nullable final Price fee) {
        this.fee = fee;
    }

    @Nullable
    public Price getFee() {
        return fee;
    }
}
