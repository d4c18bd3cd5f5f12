/*
 * Converts internal top-up info into the public TopUpInfo model. Payment options go through
 * TopUpPaymentOptionsFactory with the currency code of the current balance; the balance, minimum,
 * maximum and request id are passed through unchanged.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpInfo;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpPaymentOptions;

import org.json.JSONException;

public class TopUpInfoFactory {

    private final TopUpPaymentOptionsFactory topUpPaymentOptionsFactory;

    public TopUpInfoFactory(
            final TopUpPaymentOptionsFactory topUpPaymentOptionsFactory) {
        this.topUpPaymentOptionsFactory = topUpPaymentOptionsFactory;
    }

    public TopUpInfo convert(
            final TopUpInfoInternal topUpInfoInternal)
            throws JSONException {

        // The currency code is read from the current balance, so that balance must be non-null; a
        // JSONException from the options factory propagates out of convert.
        final TopUpPaymentOptions topUpPaymentOptions =
                topUpPaymentOptionsFactory.createTopUpPaymentOptions(
                        topUpInfoInternal.getPaymentOptionsInternal(),
                        topUpInfoInternal.getCurrentBalance().getCurrencyCode());

        return new TopUpInfo(
                topUpPaymentOptions,
                topUpInfoInternal.getCurrentBalance(),
                topUpInfoInternal.getMinimumTopUp(),
                topUpInfoInternal.getMaximumTopUp(),
                topUpInfoInternal.getTopUpRequestId()
        );
    }
}
