/*
 * Checks that the JSON converter writes and reads the stored-value models. A top-up request is
 * written out and its payment read back, then a paid and a declined top-up response are read. An
 * InComm barcode is read with its expiration date, and reading one without that date must fail.
 * Each test gets the converter from a ServiceLocator built only from ConvertersModule, so each
 * class is checked as that module wires it.
 */
package com.belsavik.talrovo.sdk.converters.storedvalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belsavik.talrovo.sdk.converters.ConvertersModule;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.Auth3DSOptions;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCard;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.InCommBarcodeResponse;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueRequest;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueResponse;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class StoredValueConvertersTest {

    /**
     * Built once per test instance from a locator holding only ConvertersModule, so every convert
     * call below goes through the module's own registered converters.
     */
    private final JsonConverter jsonConverter = new ServiceLocator(
            Collections.singletonList(new ConvertersModule())).get(JsonConverter.class);

    @Test
    public void aTopUpGoesOutWithItsCardAndItsAnswersComeBack() throws JSONException {
        // A payment of 500 with a saved card (token "tok") and one allowed 3DS version, so the
        // written JSON should carry savedCard and nothing usable under newCard.
        final Payment payment = new Payment(500, new SavedCard("tok", "123"),
                new Auth3DSOptions(Collections.singletonList("2.1.0")));
        final TopUpStoredValueRequest request = new TopUpStoredValueRequest(new Money(500, "GBP"),
                Collections.singletonList(payment), "TOPUP", "ref-1", "L7", "acc-1",
                new UserIdentity("app-1", "acc-1"));
        // The request is written to a string and parsed again, so the assertions see exactly the
        // keys the converter emits.
        final JSONObject json = new JSONObject(jsonConverter.convert(request));
        final JSONObject paymentJson = json.getJSONArray("payments").getJSONObject(0);
        assertEquals("tok", paymentJson.getJSONObject("savedCard").getString("token"));
        // isNull is true when newCard is either left out or written as JSON null, so the test
        // accepts both forms.
        assertTrue(paymentJson.isNull("newCard"));
        // Reading the written JSON back must give a payment equal to the original, which needs
        // both directions to agree on every field Payment compares.
        assertEquals(payment, jsonConverter.convert(json.toString(), TopUpStoredValueRequest.class)
                .getPayments().get(0));

        // A successful top-up: balance 1700 is read as a Long, and the single payment reference
        // keeps its merchant reference.
        final TopUpStoredValueResponse paid = jsonConverter.convert("{\"outcome\":\"SUCCESS\","
                + "\"balance\":1700,\"currencyCode\":\"GBP\",\"paymentReferences\":[{\"merchantReference\":\"m1\"}]}",
                TopUpStoredValueResponse.class);
        assertEquals(Long.valueOf(1700), paid.getBalance());
        assertEquals("m1", paid.getPaymentReferences().get(0).getMerchantReference());

        // A declined top-up carries only an error, so balance reads as null while the payment
        // references read as an empty list rather than null.
        final TopUpStoredValueResponse declined =
                jsonConverter.convert("{\"error\":\"DECLINED\"}", TopUpStoredValueResponse.class);
        assertNull(declined.getBalance());
        assertTrue(declined.getPaymentReferences().isEmpty());
    }

    @Test
    public void anInCommBarcodeNeedsItsExpirationDate() throws JSONException {
        // The expiration date is given in epoch milliseconds and must come back as a Date holding
        // the same millisecond value.
        final InCommBarcodeResponse barcode = jsonConverter.convert(
                "{\"payload\":\"9999\",\"expirationDate\":1700000000000}", InCommBarcodeResponse.class);
        assertEquals(1700000000000L, barcode.getExpirationDate().getTime());
        // Leaving out expirationDate must raise JSONException, which shows the date is required
        // when a barcode is read.
        try {
            jsonConverter.convert("{\"payload\":\"9999\"}", InCommBarcodeResponse.class);
            fail("read a barcode without an expiration date");
        } catch (JSONException expected) {
            // expected
        }
    }
}
