/*
 * Turns internal payment options into the public TopUpPaymentOptions for a top-up. Cash options
 * are mapped one by one, the Google Pay option is built by GooglePayFactory for the given
 * currency, and the card, payment-type and web options are passed through unchanged.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.CashPaymentOptionInternal;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.GooglePayFactory;
import com.belsavik.talrovo.sdk.models.purchase.GooglePayPaymentOption;
import com.belsavik.talrovo.sdk.models.storedvalue.CashPaymentOption;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpPaymentOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TopUpPaymentOptionsFactory {

    private final GooglePayFactory googlePayFactory;

    public TopUpPaymentOptionsFactory(
            final GooglePayFactory googlePayFactory) {
        this.googlePayFactory = googlePayFactory;
    }

    public TopUpPaymentOptions createTopUpPaymentOptions(
            final PaymentOptionsInternal paymentOptionsInternal,
            final String currencyCode)
            throws JSONException {

        // Each internal cash option becomes a public one with the same type and lower and upper
        // limits, in the same order; an empty source list gives an empty list, not null.
        final List<CashPaymentOption> cashPaymentOptions = new ArrayList<>();
        for (final CashPaymentOptionInternal cashPaymentOptionInternal :
                paymentOptionsInternal.getCashPaymentOptions()) {

            final CashPaymentOption cashPaymentOption = new CashPaymentOption(
                    cashPaymentOptionInternal.getType(),
                    cashPaymentOptionInternal.getLowerLimit(),
                    cashPaymentOptionInternal.getUpperLimit());
            cashPaymentOptions.add(cashPaymentOption);
        }

        // The second argument is passed as null here; the currency code comes from the caller,
        // which in TopUpInfoFactory is the current balance's. A JSONException from this call
        // propagates to the caller.
        final GooglePayPaymentOption googlePayPaymentOption = googlePayFactory.getGooglePayPaymentOption(
                paymentOptionsInternal.getGooglePayPaymentOptionInternal(),
                null,
                currencyCode);

        // Apart from the cash list and Google Pay option built above, every value is taken
        // straight from the internal options.
        return new TopUpPaymentOptions(
                paymentOptionsInternal.supportsNewCards(),
                paymentOptionsInternal.supports3ds(),
                paymentOptionsInternal.canSave(),
                paymentOptionsInternal.getSavedCards(),
                paymentOptionsInternal.getPaymentTypes(),
                paymentOptionsInternal.getWebPaymentOptions(),
                cashPaymentOptions,
                googlePayPaymentOption
        );
    }
}
