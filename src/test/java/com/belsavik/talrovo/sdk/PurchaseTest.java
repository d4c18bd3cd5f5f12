package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.helpers.Base32;
import com.belsavik.talrovo.sdk.helpers.LuhnAlgorithm;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.AndroidPurchaseJobsModule;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GeneratePayzonePayloadJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GeneratePayzonePayloadUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.AvailableTicketsSortOrder;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.purchase.Card;
import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.purchase.ProductSummary;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;
import com.belsavik.talrovo.sdk.models.ticket.Price;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackEnd;

/**
 * Orders and their payment through PurchaseUseCases, against the back end's stand-in, whose data
 * file holds three products (an adult single and a day ticket with a fee, which this SDK can sell,
 * and one needing a feature it lacks) and the stored value of the account rider@example.com.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * The configuration hands this IIN to the Payzone payload, and the barcode test expects it as
     * the barcode's prefix.
     */
    private static final String PAYZONE_IIN = "633597";

    private BackEnd backEnd;
    private ServiceLocator sdk;
    private PurchaseUseCases purchase;

    @Before
    public void startSdk() throws Exception {
        backEnd = BackEnd.start(0);
        // Differs from StandInServices.configuration in setting the Payzone IIN, a stored-value
        // entitlement and a second list holding sdk.
        final SdkConfiguration configuration = new SdkConfiguration(backEnd.brandId(), "Demo", "test",
                backEnd.hostname(), Collections.emptyList(), backEnd.networkKey(), "GB", "Europe/London", "sdk", null,
                PAYZONE_IIN, Collections.singletonList("stored-value"), Collections.singletonList("sdk"), false, false);
        // The shared services, then the Android purchase module as AndroidServiceLocator adds it, and
        // the Payzone use case as AccountBasedTicketingJobsModule builds it, until that module joins.
        sdk = new ServiceLocator(Arrays.asList(StandInServices.sharedServices(configuration).toModule(),
                new AndroidPurchaseJobsModule(configuration.getCountryCode(), configuration.getBrandName()),
                new Module() {
                    @Override
                    protected void populateDependencies(final ServiceLocator locator, final Map<Binding, Object> map) {
                        addToMap(map, new GeneratePayzonePayloadUseCase(locator.get(GetLoginStatusUseCase.class),
                                new GeneratePayzonePayloadJob(locator.get(Base32.class), locator.get(LuhnAlgorithm.class)),
                                configuration));
                    }
                }));
        purchase = new PurchaseUseCases(sdk, new UseCaseExecutor(sdk));
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    /**
     * Finds a product by exact name among those the order offers, and fails the test with a clear
     * message if it is absent.
     */
    private static ProductSummary product(final OrderSummary order, final String name) {
        for (final ProductSummary product : order.getAvailableProducts()) {
            if (product.getName().equals(name)) {
                return product;
            }
        }
        throw new AssertionError("No product " + name);
    }

    private static List<String> names(final OrderSummary order) {
        final List<String> names = new ArrayList<>();
        for (final ProductSummary product : order.getAvailableProducts()) {
            names.add(product.getName());
        }
        return names;
    }

    /**
     * Takes Station objects from the services' own repository, so createOrder gets the same
     * stations the SDK loaded.
     */
    private Station station(final int id) {
        return sdk.get(StationsRepository.class).getStationById(id).getStation();
    }

    /** An order holding the given quantity of the named product, finalised. */
    private FinalisedOrder finalisedOrder(final String name, final int quantity) {
        final OrderSummary order = purchase.createOrder().getResponse();
        purchase.addProductToOrder(order, product(order, name), quantity);
        return purchase.finaliseOrder(order).getResponse();
    }

    /**
     * Test cards differ only in their PAN. setShouldSave(true) is why a successful payment leaves
     * a saved card for the card test to read back.
     */
    private static NewCardPaymentData card(final String number) {
        return new NewCardPaymentData.Builder().setCardholderName("A Rider").setFullPAN(number)
                .setCardExpiryDate("1230").setSecurityCode("123").setPostalCode("AB1 2CD")
                .setEmailAddress("guest@example.com").setShouldSave(true).build();
    }

    private List<TicketSummary> availableTickets() {
        return new WalletUseCases(sdk, new UseCaseExecutor(sdk))
                .getAvailableTickets(AvailableTicketsSortOrder.RECENTLY_PURCHASED).getResponse();
    }

    /**
     * Compares domain and code as one string, so a mismatch shows both in the failure message.
     */
    private static void assertError(final Integer code, final Error error) {
        assertEquals(PurchaseError.DOMAIN_PURCHASE + " " + code, error.getDomain() + " " + error.getCode());
    }

    @Test
    public void anOrderIsMadeChangedAndFinalised() {
        // All the brand's products but the one needing a feature this SDK lacks.
        final OrderSummary order = purchase.createOrder().getResponse();
        // The data file holds three products but the order offers two; the third only adds to the
        // unsupported count.
        assertEquals(Arrays.asList("Adult Single", "Adult Day"), names(order));
        assertEquals(1, order.getUnsupportedProductsCount());
        assertTrue(order.mayHaveTransactionFee());
        // An empty order starts at zero in GBP.
        assertEquals(new Price("GBP", 0), order.getTotalPrice());

        // Two day tickets plus one single, less one day ticket, leaves one of each. That gives two
        // line items and a total of 700: 475 for the day ticket (the figure the stored-value test
        // uses) plus 225 for the single.
        purchase.addProductToOrder(order, product(order, "Adult Day"), 2);
        purchase.addProductToOrder(order, product(order, "Adult Single"), 1);
        final OrderSummary updated = purchase.removeProductFromOrder(order, product(order, "Adult Day"), 1).getResponse();
        assertEquals(new Price("GBP", 700), updated.getTotalPrice());
        assertEquals(2, updated.getLineItems().size());
        // The order fetched by its id equals the updated summary, so the id resolves to the latest
        // state.
        assertEquals(updated, purchase.getOrderSummaryById(order.getOrderId()).getResponse());
        // With one single in the order, adding 4 more breaks the purchase limit, and removing 2
        // from a quantity of 1 would go below zero.
        assertError(PurchaseError.CODE_EXCEEDS_MAX_PURCHASE_LIMIT,
                purchase.addProductToOrder(order, product(order, "Adult Single"), 4).getError());
        assertError(PurchaseError.CODE_QUANTITY_CANNOT_BE_NEGATIVE,
                purchase.removeProductFromOrder(order, product(order, "Adult Single"), 2).getError());

        // The day ticket's fee is added to what is due.
        final FinalisedOrder finalised = purchase.finaliseOrder(updated).getResponse();
        // A fee of 25 comes from the day ticket, so 700 + 25 = 725 is due.
        assertEquals(new Price("GBP", 25), finalised.getTransactionFee());
        assertEquals(new Price("GBP", 725), finalised.getPaymentDue());
        assertTrue(finalised.getAvailablePaymentOptions().supportsNewCards());
        assertEquals(finalised, purchase.getFinalisedOrderById(finalised.getFinalisedOrderId()).getResponse());
        assertError(PurchaseError.CODE_NO_FINALISED_ORDER_FOUND, purchase.getFinalisedOrderById("none").getError());

        // Orders by selection key and between stations a line joins.
        assertEquals(Collections.singletonList("Adult Single"),
                names(purchase.createOrder(Collections.singletonList("single")).getResponse()));
        // Stations 1 and 3 share a line, so both products are offered. Station 1 doesn't reach 4,
        // so that pair gives the origin-destination mismatch.
        assertEquals(Arrays.asList("Adult Single", "Adult Day"),
                names(purchase.createOrder(station(1), station(3)).getResponse()));
        assertError(PurchaseError.CODE_ORIGIN_AND_DESTINATION_DO_NOT_MATCH,
                purchase.createOrder(station(1), station(4)).getError());
    }

    @Test
    public void aCardPaymentIsDeclinedUntilPaidThenItsTicketsAndCardArrive() {
        final FinalisedOrder order = finalisedOrder("Adult Single", 2);
        final PurchaseOptions options = new PurchaseOptions();

        final Error declined = purchase.completePurchase(order, card("4111111111111111"), options).getError();
        assertError(PurchaseError.CODE_FAILED_MAKING_PAYMENT, declined);
        assertEquals("DECLINED", declined.getDescription());
        assertTrue(availableTickets().isEmpty());

        // The failed payment may be tried again; once it succeeds the order can't be paid twice.
        backEnd.setPaymentsPaid(true);
        // The same finalised order is accepted on retry and yields two tickets, one for each unit
        // ordered. A third attempt fails as already succeeded.
        assertFalse(purchase.completePurchase(order, card("4111111111111111"), options).hasFailed());
        assertEquals(2, availableTickets().size());
        assertError(PurchaseError.CODE_PURCHASE_ALREADY_SUCCEEDED,
                purchase.completePurchase(order, card("4111111111111111"), options).getError());

        // The card kept through shouldSave is listed by its PAN's last four digits, and removing
        // it empties the list.
        final List<Card> cards = purchase.getSavedCards().getResponse();
        assertEquals(1, cards.size());
        assertEquals("1111", cards.get(0).getLastFour());
        assertFalse(purchase.removeSavedCard(cards.get(0)).hasFailed());
        assertTrue(purchase.getSavedCards().getResponse().isEmpty());
    }

    @Test
    public void anInvalidCardNumberIsRefusedBeforeAnyRequest() throws Exception {
        // Payments are set to pass, so only the SDK's own check can refuse this number, whose
        // changed last digit breaks the Luhn check.
        backEnd.setPaymentsPaid(true);
        final FinalisedOrder order = finalisedOrder("Adult Single", 1);

        assertError(PurchaseError.CODE_PAN_INVALID,
                purchase.completePurchase(order, card("4111111111111112"), new PurchaseOptions()).getError());
        // Nothing reached the back end, which would have taken any number as paid.
        assertEquals(0, backEnd.state().getJSONObject("orders").length());
    }

    @Test
    public void storedValuePaysOnlyForALoggedInAccountWithEnoughBalance() {
        // Before any login, stored value is refused for want of a logged-in user.
        assertError(PurchaseError.CODE_LOGGED_IN_USER_REQUIRED_FOR_STORE_VALUE_PAY,
                purchase.completePaymentWithStoredValue(finalisedOrder("Adult Day", 1), new PurchaseOptions()).getError());

        // Logs in the account whose balance the data file holds. The login result isn't checked,
        // but the 750 balance below shows it took effect.
        new AccountUseCases(sdk, new UseCaseExecutor(sdk)).accountLogin("rider@example.com", "travel-far-1", false);
        final FinalisedOrder first = finalisedOrder("Adult Day", 1);
        assertEquals(750, first.getAvailablePaymentOptions().getStoredValueInfo().getBalance().getAmount());
        assertFalse(purchase.completePaymentWithStoredValue(first, new PurchaseOptions()).hasFailed());
        assertEquals(1, availableTickets().size());

        // 750 less 475 leaves too little for another.
        assertError(PurchaseError.CODE_INSUFFICIENT_FUNDS_IN_STORED_VALUE,
                purchase.completePaymentWithStoredValue(finalisedOrder("Adult Day", 1), new PurchaseOptions()).getError());
    }

    @Test
    public void thePayzoneBarcodeCarriesTheLoggedInAccount() {
        // Without a login the barcode can't be built.
        assertError(PurchaseError.CODE_PAYZONE_USER_NOT_LOGGED_IN, purchase.getPayzoneBarcode().getError());

        new AccountUseCases(sdk, new UseCaseExecutor(sdk)).accountLogin("rider@example.com", "travel-far-1", false);
        // The IIN, "a-rider" in Base32 as two digits a character, and a Luhn check digit.
        assertEquals(PAYZONE_IIN + "120422230426110412212500" + "7", purchase.getPayzoneBarcode().getResponse());
    }
}
