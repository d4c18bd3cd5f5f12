package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.purchase.Card;
import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.ticket.RefundPreview;

import java.util.List;

/**
 * The SDK objects one action answers and a later one works on (the order being built, the
 * finalised order, the saved cards, the refund preview): JavaScript only sees their JSON.
 */
class ObjectStorage {

    /**
     * Static, so they last as long as the process. Each later result replaces the one before, and
     * nothing here clears them.
     */
    static OrderSummary orderSummary;
    static FinalisedOrder finalisedOrder;
    static List<Card> savedCards;
    static RefundPreview refundPreview;

    /**
     * No instances; only the static fields are used.
     */
    private ObjectStorage() {
    }
}
