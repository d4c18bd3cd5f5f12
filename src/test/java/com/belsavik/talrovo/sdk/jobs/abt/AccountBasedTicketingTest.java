package com.belsavik.talrovo.sdk.jobs.abt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belsavik.talrovo.sdk.StandInServices;
import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.account.AccountJobsModule;
import com.belsavik.talrovo.sdk.jobs.account.AccountLoginJobsModule;
import com.belsavik.talrovo.sdk.jobs.account.login.AccountLoginUseCase;
import com.belsavik.talrovo.sdk.jobs.network.datastore.DataStoreHttpJobsModule;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAHttpJobsModule;
import com.belsavik.talrovo.sdk.jobs.token.TokenJobsModule;
import com.belsavik.talrovo.sdk.models.abt.AccountToken;
import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;
import com.belsavik.talrovo.sdk.models.account.LoginResult;
import com.belsavik.talrovo.sdk.platform.events.BarcodeTokenUpdatedEvent;
import com.belsavik.talrovo.sdk.platform.events.EventBus;
import com.belsavik.talrovo.sdk.platform.events.NotificationService;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackEnd;

/**
 * Account-based ticketing through its module, against the back end's stand-in, for the data
 * file's account logged in on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBasedTicketingTest {

    private static final String ACCOUNT_ID = "a-rider";
    private static final String RIDER = "rider@example.com";

    private BackEnd backEnd;
    private ServiceLocator services;
    private final List<BarcodeTokenUpdatedEvent> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        backEnd = BackEnd.start(0);
        services = abtServices(StandInServices.configuration(backEnd, "account-based-ticketing"));
        new NotificationService((EventBus) services.get(PlatformEventsNotifier.class))
                .subscribe(BarcodeTokenUpdatedEvent.class, events::add);
    }

    @After
    public void stop() {
        backEnd.stop();
    }

    /**
     * The shared services, then the job modules from the account modules to the ABT module in
     * their JobModules order.
     */
    private static ServiceLocator abtServices(final SdkConfiguration configuration) {
        return new ServiceLocator(Arrays.asList(StandInServices.sharedServices(configuration).toModule(),
                new AccountLoginJobsModule(configuration.getBrandId(), configuration.getHostname()),
                new TokenJobsModule(), new DataStoreHttpJobsModule(configuration), new AccountJobsModule(),
                new ETAHttpJobsModule(configuration), new AccountBasedTicketingJobsModule(configuration)));
    }

    /** The data file's account logs in on the device. */
    private void logIn() {
        assertEquals(LoginResult.SUCCESS, services.get(AccountLoginUseCase.Factory.class)
                .create(RIDER, "travel-far-1", false).execute().getSuccess().getLoginResult());
    }

    private List<BarcodeTokenUpdatedEvent> deliveredEvents() {
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    @Test
    public void aBarcodeTokenIsEnrolledAndSyncedWhenItChanges() throws Exception {
        logIn();
        final BarcodeToken enrolled = services.get(EnrolBarcodeTokenUseCase.class).enrolBarcodeToken().getSuccess();
        assertEquals("ELIGIBLE", enrolled.getTravelEligibility());
        assertEquals(enrolled, services.get(GetBarcodeTokenUseCase.class).getBarcodeToken().getSuccess());
        assertEquals(enrolled, deliveredEvents().get(0).getBarcodeToken());
        assertEquals(AccountBasedTicketingError.CODE_USER_ALREADY_ENROLLED_IN_BARCODE_TOKEN_SCHEME, services
                .get(EnrolBarcodeTokenUseCase.class).enrolBarcodeToken().getFailure().getCode());

        // The stand-in knows the stored issue version, so nothing changes.
        final UpdateBarcodeTokenUseCase sync = services.get(UpdateBarcodeTokenUseCase.class);
        assertFalse(sync.updateBarcodeToken().hasFailed());
        assertEquals(1, deliveredEvents().size());

        final JSONObject issued = backEnd.state().getJSONObject("accountTokens").getJSONObject(ACCOUNT_ID)
                .getJSONArray("tokens").getJSONObject(0);
        issued.put("travelEligibility", "INELIGIBLE").put("issueVersion", 2);
        assertFalse(sync.updateBarcodeToken().hasFailed());
        final BarcodeToken reissued = new BarcodeToken(enrolled.getTokenId(), "INELIGIBLE");
        assertEquals(reissued, deliveredEvents().get(1).getBarcodeToken());
        assertEquals(reissued, services.get(GetBarcodeTokenUseCase.class).getBarcodeToken().getSuccess());
    }

    @Test
    public void travelTokensAreListedAndSmartCardsAssociated() throws Exception {
        logIn();
        final GetAllAccountTokensUseCase tokens = services.get(GetAllAccountTokensUseCase.class);
        assertTrue(tokens.getAllAccountTokens().getSuccess().isEmpty());
        final BarcodeToken barcode = services.get(EnrolBarcodeTokenUseCase.class).enrolBarcodeToken().getSuccess();

        final AssociateSmartCardUseCase associate = services.get(AssociateSmartCardUseCase.class);
        final List<AccountToken> associated = associate.associateSmartCard("79927398713", null).getSuccess();
        final AccountToken card = associated.get(1);
        assertEquals(Arrays.asList(barcode.getTokenId(), "SMARTCARD", "79927398713", true),
                Arrays.asList(associated.get(0).getTokenId(), card.getMediaType(), card.getInventoryControlNumber(),
                        card.isPrimaryTapAndRideToken()));
        assertFalse(associated.get(0).isPrimaryTapAndRideToken());
        assertEquals(associated, tokens.getAllAccountTokens().getSuccess());
        assertEquals(card, services.get(GetPrimaryTapAndRideTokenUseCase.class).getPrimaryTapAndRideToken().getSuccess());

        assertEquals(AccountBasedTicketingError.CODE_SMART_CARD_DOES_NOT_EXIST,
                associate.associateSmartCard("79927398710").getFailure().getCode());
        assertEquals(AccountBasedTicketingError.CODE_SMART_CARD_ALREADY_ASSOCIATED,
                associate.associateSmartCard("79927398713").getFailure().getCode());
        assertEquals(2, tokens.getAllAccountTokens().getSuccess().size());
    }

    @Test
    public void enrollingIsRefusedLoggedOutOrWithoutTheEntitlement() throws Exception {
        assertEquals(AccountBasedTicketingError.CODE_USER_NOT_LOGGED_IN,
                services.get(EnrolBarcodeTokenUseCase.class).enrolBarcodeToken().getFailure().getCode());
        assertEquals(0, backEnd.state().getJSONObject("accountTokens").length());

        logIn();
        assertEquals(AccountBasedTicketingError.CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED,
                abtServices(StandInServices.configuration(backEnd)).get(EnrolBarcodeTokenUseCase.class)
                        .enrolBarcodeToken().getFailure().getCode());
    }
}
