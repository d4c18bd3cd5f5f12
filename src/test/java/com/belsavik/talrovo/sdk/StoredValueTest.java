/*
 * Drives the stored value calls of StoredValueUseCases end to end against a freshly started
 * BackEnd. Each test builds one ServiceLocator from the shared services plus the Android purchase
 * and stored value job modules. AccountUseCases and StoredValueUseCases both wrap that locator, so
 * a login made through one is what the other's balance and top-up calls see. The tests cover the
 * balance and top-up limits and their refusal when logged out, the amount bounds, a decline that
 * becomes a credit once the back end marks payments paid, and a cash barcode that takes over a
 * top-up request.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.AndroidPurchaseJobsModule;
import com.belsavik.talrovo.sdk.jobs.storedvalue.AndroidStoredValueJobsModule;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;
import com.belsavik.talrovo.sdk.models.storedvalue.CashPaymentOption;
import com.belsavik.talrovo.sdk.models.storedvalue.InCommBarcode;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpInfo;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackEnd;

/**
 * Stored value through StoredValueUseCases, against the back end's stand-in, whose data file gives
 * the account rider@example.com 750 GBP and allows top-ups from 500 to 10000, by card or in cash
 * through InComm.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredValueTest {

    /**
     * Rebuilt by startSdk before every test, so no session or back end state carries from one test
     * into the next.
     */
    private BackEnd backEnd;
    private ServiceLocator sdk;
    private AccountUseCases account;
    private StoredValueUseCases storedValue;

    @Before
    public void startSdk() throws Exception {
        // Started before the configuration is built, because the brand id, hostname and network
        // key passed to it are read from the running back end.
        backEnd = BackEnd.start(0);
        // Grants only the stored-value entitlement, the one feature these tests call.
        final SdkConfiguration configuration = new SdkConfiguration(backEnd.brandId(), "Demo", "test",
                backEnd.hostname(), Collections.emptyList(), backEnd.networkKey(), "GB", "Europe/London", "sdk", null,
                null, Collections.singletonList("stored-value"), Collections.singletonList("sdk"), false, false);
        // The shared services, then the Android purchase and stored value modules as AndroidServiceLocator adds them.
        sdk = new ServiceLocator(Arrays.asList(StandInServices.sharedServices(configuration).toModule(),
                new AndroidPurchaseJobsModule(configuration.getCountryCode(), configuration.getBrandName()),
                new AndroidStoredValueJobsModule()));
        // Both use-case objects share the same locator, so the login done through account is seen
        // by the stored value calls without any hand-over.
        account = new AccountUseCases(sdk, new UseCaseExecutor(sdk));
        storedValue = new StoredValueUseCases(sdk, new UseCaseExecutor(sdk));
    }

    @After
    public void stopBackEnd() {
        // Stopping the back end after each test lets the next startSdk start a fresh one.
        backEnd.stop();
    }

    /**
     * Logs in and returns the id of the top-up request handed out by getTopUpInfo, which the
     * completeTopUp and barcode calls then name.
     */
    private String logInAndGetTopUpRequestId() {
        account.accountLogin("rider@example.com", "travel-far-1", false);
        return storedValue.getTopUpInfo().getResponse().getTopUpRequestId();
    }

    /**
     * A new, unsaved card, built afresh for each completeTopUp call in these tests.
     */
    private static NewCardPaymentData card() {
        return new NewCardPaymentData.Builder().setCardholderName("A Rider").setFullPAN("4111111111111111")
                .setCardExpiryDate("1230").setSecurityCode("123").setPostalCode("AB1 2CD").setShouldSave(false).build();
    }

    /**
     * Joins domain and code into one string so a mismatch shows both at once; the expected domain
     * is always PurchaseError's, so only the code varies between calls.
     */
    private static void assertError(final Integer code, final Error error) {
        assertEquals(PurchaseError.DOMAIN_PURCHASE + " " + code, error.getDomain() + " " + error.getCode());
    }

    @Test
    public void onlyALoggedInAccountSeesItsBalanceAndTopsUp() {
        // Before any login, both stored value reads fail, each with its own not-logged-in code.
        assertError(PurchaseError.CODE_LOGGED_IN_USER_REQUIRED_FOR_STORE_VALUE_PAY, storedValue.getStoredValueInfo().getError());
        assertError(PurchaseError.CODE_TOP_UP_USER_NOT_LOGGED_IN, storedValue.getTopUpInfo().getError());

        account.accountLogin("rider@example.com", "travel-far-1", false);
        assertEquals(new Money(750, "GBP"), storedValue.getStoredValueInfo().getResponse().getBalance());
        final TopUpInfo info = storedValue.getTopUpInfo().getResponse();
        assertEquals(new Money(750, "GBP"), info.getCurrentBalance());
        assertEquals(new Money(500, "GBP"), info.getMinimumTopUp());
        assertEquals(new Money(10000, "GBP"), info.getMaximumTopUp());
        assertTrue(info.getPaymentOptions().supportsNewCards());
        // The one cash option is compared whole by equality, both of its amounts included.
        assertEquals(Collections.singletonList(new CashPaymentOption("INCOMM", new Money(1000, "GBP"), new Money(25000, "GBP"))),
                info.getPaymentOptions().getCashPaymentOptions());
        // Looking the info up again by its request id gives back the same limits, while an unknown
        // id fails with the not-found code.
        assertEquals(info.getMaximumTopUp(), storedValue.getTopUpInfoById(info.getTopUpRequestId()).getResponse().getMaximumTopUp());
        assertError(PurchaseError.CODE_TOP_UP_INFO_NOT_FOUND, storedValue.getTopUpInfoById("none").getError());

        // The info handed out before logging out is no good for a top-up after it.
        account.accountLogout();
        // Payments are made to succeed first, so the refusal below can only come from the logout
        // and not from a decline.
        backEnd.setPaymentsPaid(true);
        assertError(PurchaseError.CODE_TOP_UP_USER_NOT_LOGGED_IN,
                storedValue.completeTopUp(card(), 1000, info.getTopUpRequestId(), new PurchaseOptions()).getError());
    }

    @Test
    public void aTopUpWithinTheLimitsIsDeclinedUntilPaidThenCredited() {
        final String topUpRequestId = logInAndGetTopUpRequestId();
        final PurchaseOptions options = new PurchaseOptions();
        // 499 and 10001 lie one unit outside the 500 to 10000 limits and are each refused with the
        // bound they cross; the bounds themselves are not tried.
        assertError(PurchaseError.CODE_AMOUNT_BELOW_MIN, storedValue.completeTopUp(card(), 499, topUpRequestId, options).getError());
        assertError(PurchaseError.CODE_AMOUNT_ABOVE_MAX, storedValue.completeTopUp(card(), 10001, topUpRequestId, options).getError());

        // 1000 is within the limits, so the call gets as far as the payment, which the back end
        // declines while payments are not marked paid.
        final Error declined = storedValue.completeTopUp(card(), 1000, topUpRequestId, options).getError();
        // The decline comes back as a purchase-domain error with code 200 and DECLINED as its
        // description.
        assertError(200, declined);
        assertEquals("DECLINED", declined.getDescription());
        // The declined attempt leaves the balance at 750.
        assertEquals(new Money(750, "GBP"), storedValue.getStoredValueInfo().getResponse().getBalance());

        // The declined top-up may be tried again.
        backEnd.setPaymentsPaid(true);
        // The same request id is used again after the decline: 750 plus 1000 gives the 1750 that
        // completeTopUp returns and that a fresh balance read confirms.
        assertEquals(new Money(1750, "GBP"), storedValue.completeTopUp(card(), 1000, topUpRequestId, options).getResponse().getBalance());
        assertEquals(new Money(1750, "GBP"), storedValue.getStoredValueInfo().getResponse().getBalance());
    }

    @Test
    public void anInCommBarcodePaysForTheAccountsTopUp() throws Exception {
        final String topUpRequestId = logInAndGetTopUpRequestId();
        // The barcode is issued for this top-up request; its payload is the key under which the
        // back end records the barcode against the logged-in account.
        final InCommBarcode barcode = storedValue.getInCommBarcode(topUpRequestId).getResponse();
        // Checked against the real wall clock, as this test has no movable clock.
        assertTrue(barcode.getExpirationDate().after(new Date()));
        assertEquals("a-rider",
                backEnd.state().getJSONObject("inCommBarcodes").getJSONObject(barcode.getPayload()).getString("accountId"));

        // The barcode pays for that top-up, so a card can't pay for it too.
        backEnd.setPaymentsPaid(true);
        // Issuing the barcode is enough for the request to count as already succeeded, so the card
        // is refused even though payments now go through.
        assertError(PurchaseError.CODE_PURCHASE_ALREADY_SUCCEEDED,
                storedValue.completeTopUp(card(), 1000, topUpRequestId, new PurchaseOptions()).getError());
    }
}
