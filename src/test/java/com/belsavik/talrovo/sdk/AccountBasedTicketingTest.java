/*
 * Each test starts a fresh back end and SDK, then drives the account-based ticketing facade and
 * checks both its answers and the back end's stored state. The facade's asynchronous calls go
 * through await, which idles the main looper until the callback fires. Barcode-token events land
 * in a list through a NotificationService subscription and are read only after the looper is idled
 * again. The SDK's clock is the mutable field now, so a test moves time by changing that field,
 * and buildSdk can be called again mid-test to rebuild the SDK with other entitlements against the
 * same back end.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.generators.abt.AccountBarcodeGenerator;
import com.belsavik.talrovo.sdk.jobs.abt.GetPrimaryTapAndRideTokenUseCase;
import com.belsavik.talrovo.sdk.jobs.account.login.AccountLoginUseCase;
import com.belsavik.talrovo.sdk.models.abt.AccountToken;
import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;
import com.belsavik.talrovo.sdk.models.account.LoginResult;
import com.belsavik.talrovo.sdk.platform.events.BarcodeTokenUpdatedEvent;
import com.belsavik.talrovo.sdk.platform.events.EventBus;
import com.belsavik.talrovo.sdk.platform.events.NotificationService;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;
import com.belsavik.ticket.flexitikt.dynamic.encoder.PayloadEncoder;
import com.belsavik.ticket.flexitikt.encoder.PayloadChunk;
import com.belsavik.ticket.schema.GenericField;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackEnd;

/**
 * Account-based ticketing through AccountBasedTicketingUseCases and the shared services' job
 * modules, against the back end's stand-in, for the data file's account logged in on the device,
 * on a clock the test moves.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBasedTicketingTest {

    /**
     * Key under which the back end's accountTokens state files the logged-in account's tokens; it
     * must match the account that logIn uses.
     */
    private static final String ACCOUNT_ID = "a-rider";

    private BackEnd backEnd;
    private ServiceLocator sdk;
    private AccountBasedTicketingUseCases abt;
    /**
     * Read on every call by the CurrentTimeProvider bound in buildSdk, so changing it moves the
     * SDK's clock without any waiting.
     */
    private long now = System.currentTimeMillis();
    /**
     * Filled on the main thread by the subscription made in buildSdk; read it through
     * deliveredEvents so that pending deliveries run first.
     */
    private final List<BarcodeTokenUpdatedEvent> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        backEnd = BackEnd.start(0);
        buildSdk("account-based-ticketing");
    }

    @After
    public void stop() {
        backEnd.stop();
    }

    /**
     * Replaces sdk and abt, and the module binds the clock to the now field. Called with no
     * entitlements, it builds an SDK without account-based ticketing. Each call adds another
     * subscription that feeds the same events list.
     */
    private void buildSdk(final String... entitlements) throws Exception {
        sdk = StandInServices.sharedServices(StandInServices.configuration(backEnd, entitlements), new Module() {
            @Override
            protected void populateDependencies(final ServiceLocator serviceLocator, final Map<Binding, Object> map) {
                addToMap(map, (CurrentTimeProvider) () -> now, CurrentTimeProvider.class);
            }
        });
        abt = new AccountBasedTicketingUseCases(sdk, new UseCaseExecutor(sdk));
        new NotificationService((EventBus) sdk.get(PlatformEventsNotifier.class))
                .subscribe(BarcodeTokenUpdatedEvent.class, events::add);
    }

    /** The data file's account logs in on the device. */
    private void logIn() {
        // Runs the login job synchronously and fails the test unless the back end accepts the
        // credentials.
        assertEquals(LoginResult.SUCCESS, sdk.get(AccountLoginUseCase.Factory.class)
                .create("rider@example.com", "travel-far-1", false).execute().getSuccess().getLoginResult());
    }

    /** The answer a facade's call gives its callback on the main thread. */
    private static <R> UseCaseResult<R> await(final Consumer<UseCaseCallback<R>> call) throws InterruptedException {
        // A list rather than a plain local variable, so the anonymous callback can add to it.
        final List<UseCaseResult<R>> answers = new ArrayList<>();
        call.accept(new UseCaseCallback<R>() {
            @Override
            public void onResponse(final R response) {
                answers.add(new UseCaseResult<>(new com.belsavik.talrovo.sdk.jobs.JobResult<>(response, null)));
            }

            @Override
            public void onError(final Error error) {
                answers.add(new UseCaseResult<>(new com.belsavik.talrovo.sdk.jobs.JobResult<R>(null, error)));
            }
        });
        // Polls up to 500 times, 10 ms apart (about 5 seconds), idling the main looper each time
        // so a callback posted there can run; if nothing arrives, get(0) throws and the test
        // fails.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers.get(0);
    }

    private List<BarcodeTokenUpdatedEvent> deliveredEvents() {
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    @Test
    public void anEnrolledBarcodeTokenGivesPayloadsOfTheMomentAndSyncsWhenItChanges() throws Exception {
        logIn();
        // The explicit type argument lets the method reference be matched to
        // Consumer<UseCaseCallback<BarcodeToken>>.
        final BarcodeToken enrolled = this.<BarcodeToken>await(abt::enrolBarcodeToken).getResponse();
        assertEquals("ELIGIBLE", enrolled.getTravelEligibility());
        assertEquals(enrolled, this.<BarcodeToken>await(abt::getBarcodeToken).getResponse());
        assertEquals(enrolled, deliveredEvents().get(0).getBarcodeToken());
        // A second enrolment by the same account is refused.
        assertEquals(AccountBasedTicketingError.CODE_USER_ALREADY_ENROLLED_IN_BARCODE_TOKEN_SCHEME,
                this.<BarcodeToken>await(abt::enrolBarcodeToken).getError().getCode());

        // Each payload wraps the token's payload, which names the token, with the device's time.
        final AccountBarcodeGenerator generator = abt.getAccountBarcodeGenerator().getResponse();
        final String first = generator.generatePayload().getPayload();
        // Five seconds later the device time is different, so the payload must be too.
        now += 5000;
        final String second = generator.generatePayload().getPayload();
        assertNotEquals(first, second);
        final List<PayloadChunk> chunks = PayloadEncoder.decode(Base64.getDecoder().decode(second));
        assertEquals(GenericField.TICKET_PAYLOAD, chunks.get(0).getId());
        assertArrayEquals(enrolled.getTokenId().getBytes(StandardCharsets.UTF_8), (byte[]) chunks.get(0).getValue());
        assertEquals(GenericField.DEVICE_TIME, chunks.get(1).getId());
        // Device time is kept to whole seconds: for now = 1234567 ms, the chunk holds 1234000 ms.
        assertEquals(new Date(now / 1000 * 1000), chunks.get(1).getValue());

        // The stand-in knows the stored issue version, so nothing changes.
        assertFalse(this.<Void>await(abt::syncBarcodeToken).hasFailed());
        // Still one event, because a sync that finds nothing new fires none.
        assertEquals(1, deliveredEvents().size());

        // The back end's state is changed in place, so the next sync sees a new issue version and
        // eligibility without any request from the SDK.
        final JSONObject issued = backEnd.state().getJSONObject("accountTokens").getJSONObject(ACCOUNT_ID)
                .getJSONArray("tokens").getJSONObject(0);
        issued.put("travelEligibility", "INELIGIBLE").put("issueVersion", 2);
        assertFalse(this.<Void>await(abt::syncBarcodeToken).hasFailed());
        // This is compared with assertEquals against a newly built token, so equality has to hold
        // across separate BarcodeToken objects.
        final BarcodeToken reissued = new BarcodeToken(enrolled.getTokenId(), "INELIGIBLE");
        assertEquals(reissued, deliveredEvents().get(1).getBarcodeToken());
        assertEquals(reissued, this.<BarcodeToken>await(abt::getBarcodeToken).getResponse());
    }

    @Test
    public void travelTokensAreListedAndSmartCardsRegistered() throws Exception {
        logIn();
        assertTrue(this.<List<AccountToken>>await(abt::getAllAccountTokens).getResponse().isEmpty());
        final BarcodeToken barcode = this.<BarcodeToken>await(abt::enrolBarcodeToken).getResponse();

        // associateSmartCard answers directly rather than through a callback, giving the account's
        // whole token list: the enrolled barcode first, not primary, then the card, which is
        // primary.
        final List<AccountToken> registered = abt.associateSmartCard("79927398713", null).getResponse();
        final AccountToken card = registered.get(1);
        assertEquals(Arrays.asList(barcode.getTokenId(), false, "SMARTCARD", "79927398713", true),
                Arrays.asList(registered.get(0).getTokenId(), registered.get(0).isPrimaryTapAndRideToken(),
                        card.getMediaType(), card.getInventoryControlNumber(), card.isPrimaryTapAndRideToken()));
        assertEquals(registered, this.<List<AccountToken>>await(abt::getAllAccountTokens).getResponse());
        // The primary token is also read straight from the use case, outside the facade.
        assertEquals(card, sdk.get(GetPrimaryTapAndRideTokenUseCase.class).getPrimaryTapAndRideToken().getSuccess());

        // An unknown card number is refused, and the card already registered cannot be registered
        // again.
        assertEquals(AccountBasedTicketingError.CODE_SMART_CARD_DOES_NOT_EXIST,
                abt.associateSmartCard("79927398710", null).getError().getCode());
        assertEquals(AccountBasedTicketingError.CODE_SMART_CARD_ALREADY_ASSOCIATED,
                abt.associateSmartCard("79927398713", null).getError().getCode());
        // Neither refusal added a token.
        assertEquals(2, this.<List<AccountToken>>await(abt::getAllAccountTokens).getResponse().size());
    }

    @Test
    public void enrollingIsRefusedLoggedOutOrWithoutTheEntitlement() throws Exception {
        assertEquals(AccountBasedTicketingError.CODE_USER_NOT_LOGGED_IN,
                this.<BarcodeToken>await(abt::enrolBarcodeToken).getError().getCode());
        assertEquals(AccountBasedTicketingError.CODE_USER_NOT_LOGGED_IN,
                abt.getAccountBarcodeGenerator().getError().getCode());
        // No account token was created on the back end while logged out.
        assertEquals(0, backEnd.state().getJSONObject("accountTokens").length());

        logIn();
        // The SDK is rebuilt without entitlements after login; the error names the entitlement
        // rather than the login, so the login is expected to outlast the rebuild.
        buildSdk();
        assertEquals(AccountBasedTicketingError.CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED,
                this.<BarcodeToken>await(abt::enrolBarcodeToken).getError().getCode());
    }
}
