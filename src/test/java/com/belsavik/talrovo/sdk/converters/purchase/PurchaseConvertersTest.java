/*
 * Exercises purchase models through the module-built JSON converter. A card purchase request
 * writes its nested payment, card, address, products and amount as nested objects and reads back
 * into equal parts. A reply listing payment instruments of several types is read and then folded
 * by PaymentOptionsInternalFactory into one options object for an order. An error-only purchase
 * reply reads with no transactions. Options without a type, cards missing fields, and a product
 * without a price must raise JSONException.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belsavik.talrovo.sdk.converters.ConvertersModule;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.Address;
import com.belsavik.talrovo.sdk.internal.models.purchase.NewCard;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentInstrumentsResponse;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseRequestV1;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseResponseV2;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentOptionsInternalFactory;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.purchase.OrderItem;
import com.belsavik.talrovo.sdk.models.purchase.PaymentProducts;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.ticket.Price;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class PurchaseConvertersTest {

    private final JsonConverter jsonConverter = new ServiceLocator(
            Collections.singletonList(new ConvertersModule())).get(JsonConverter.class);

    @Test
    public void aCardPurchaseGoesToJsonAndBack() throws JSONException {
        // The payment amount of 450 matches the request Price of 450 in GBP. The payment's last
        // argument is null, and it too must come back unchanged in the round trip.
        final Payment payment = new Payment(450,
                new NewCard("A Rider", "4111111111111111", "12/30", "123", new Address("AB1 2CD"), true),
                null);
        // One order item of quantity 2 for product ref ADULT-SINGLE is given. Its two trailing
        // arguments are null, and so is the last argument of the products.
        final PaymentProducts products = new PaymentProducts(3, 7,
                Collections.singletonList(new OrderItem("ADULT-SINGLE", "J1", 2, null, null)),
                "rider@example.com", null);
        final PurchaseRequestV1 request = new PurchaseRequestV1(new Price("GBP", 450), null,
                Collections.singletonList(payment), products, "ref-1", new UserIdentity("app-1", null));

        final JSONObject json = new JSONObject(jsonConverter.convert(request));
        // The path payments[0].newCard.address shows that each nested model is written as its own
        // object inside its parent, and that lists are written as JSON arrays.
        final JSONObject newCard = json.getJSONArray("payments").getJSONObject(0).getJSONObject("newCard");
        assertEquals("AB1 2CD", newCard.getJSONObject("address").getString("postalCode"));
        assertEquals("ADULT-SINGLE",
                json.getJSONObject("products").getJSONArray("orderItems").getJSONObject(0).getString("productRef"));
        // Price is written under the key "amount" as an object, with its own inner "amount"
        // holding 450.
        assertEquals(450, json.getJSONObject("amount").getInt("amount"));

        // The parts are compared one by one, so each nested model's equals decides the match,
        // including the null fields left unset above.
        final PurchaseRequestV1 readBack = jsonConverter.convert(json.toString(), PurchaseRequestV1.class);
        assertEquals(payment, readBack.getPayments().get(0));
        assertEquals(products, readBack.getProducts());
        assertEquals(new UserIdentity("app-1", null), readBack.getUserIdentity());
    }

    @Test
    public void paymentOptionsFromForcFoldIntoTheOrdersOptions() throws JSONException {
        // The items array holds three option kinds, told apart by "type". The WEBPAYMENTS entry
        // has its own nested items list, and the SVA entry keeps its balances in a map of pots
        // keyed by name.
        final String json = "{\"items\":["
                + "{\"type\":\"NEW_CARDS\",\"supports3ds\":true,\"cards\":[{\"cardType\":\"VISA\","
                + "\"expiryDate\":\"12/30\",\"lastFour\":\"1111\",\"savedToken\":\"tok\"}]},"
                + "{\"type\":\"SVA\",\"ledgerPosition\":\"L7\",\"storedValueHealthStatus\":\"OK\","
                + "\"storedValuePots\":{\"primary\":{\"amount\":1200,\"currencyCode\":\"GBP\"}}},"
                + "{\"type\":\"WEBPAYMENTS\",\"items\":[{\"label\":\"Pay online\",\"type\":\"WEB\","
                + "\"url\":\"https://pay.example\"}]}]}";
        final PaymentInstrumentsResponse response = jsonConverter.convert(json, PaymentInstrumentsResponse.class);
        final PaymentOption newCards = response.getItems().get(0);
        // ableToSave is absent from the JSON and reads as false. A card's absent label reads as
        // null.
        assertFalse(newCards.isAbleToSave());
        assertNull(newCards.getCards().get(0).getLabel());

        final PaymentOptionsInternal options =
                new PaymentOptionsInternalFactory().create(response.getItems(), true);
        assertTrue(options.supports3ds());
        assertEquals("tok", options.getSavedCards().get(0).getSavedToken());
        assertEquals(new Money(1200, "GBP"), options.getStoredValueInfo().getBalance());
        assertEquals("https://pay.example", options.getWebPaymentOptions().get(0).getUrl());
    }

    @Test
    public void anErrorAnswerHasNoTransactionsAndMissingRequiredFieldsFail() throws JSONException {
        final PurchaseResponseV2 response =
                jsonConverter.convert("{\"error\":\"DECLINED\"}", PurchaseResponseV2.class);
        assertEquals("DECLINED", response.getError());
        // The reply has only an error, yet getTransactions returns an empty list rather than null.
        assertTrue(response.getTransactions().isEmpty());

        // The first input has no type at all. The second has a card with only cardType, without
        // the expiry, last four and token fields that the previous test supplied.
        for (String json : new String[] {"{\"items\":[{\"ableToSave\":true}]}",
                "{\"items\":[{\"type\":\"NEW_CARDS\",\"cards\":[{\"cardType\":\"VISA\"}]}]}"}) {
            try {
                jsonConverter.convert(json, PaymentInstrumentsResponse.class);
                fail("read " + json);
            } catch (JSONException expected) {
                // expected
            }
        }
        try {
            // The product has an id and a name but no price, and price is required, so the read
            // must throw.
            jsonConverter.convert("{\"productId\":1,\"name\":\"Adult single\"}", Product.class);
            fail("read a product without a price");
        } catch (JSONException expected) {
            // expected
        }
    }
}
