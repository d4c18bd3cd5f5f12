package com.belsavik.talrovo.sdk.jobs.abt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belsavik.talrovo.sdk.StandInServices;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.DeviceAccountFilenames;
import com.belsavik.talrovo.sdk.jobs.authentication.authenticate.AuthenticateDeviceJobExecutor;
import com.belsavik.talrovo.sdk.jobs.authentication.check.CheckAuthenticationTokenValidityJob;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAHttpJobsModule;
import com.belsavik.talrovo.sdk.jobs.token.TokenJobsModule;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.models.abt.AccountToken;
import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.platform.events.BarcodeTokenUpdatedEvent;
import com.belsavik.talrovo.sdk.platform.events.EventBus;
import com.belsavik.talrovo.sdk.platform.events.NotificationService;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackEnd;

/**
 * Account-based ticketing through its module, against the back end's stand-in, for an account
 * logged in on the device as a login leaves it: a valid session and the stored account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBasedTicketingTest {

    private static final String ACCOUNT_ID = "account-1";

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
     * The shared services and the ABT module, with the login status, wallet id, ETA token and ETA
     * job bound as the account, wallet, token and ETA modules bind them until those join JobModules.
     */
    private static ServiceLocator abtServices(final SdkConfiguration configuration) {
        final ServiceLocator shared = StandInServices.sharedServices(configuration);
        return new ServiceLocator(Arrays.asList(shared.toModule(), new Module() {
            @Override
            protected void populateDependencies(final ServiceLocator locator, final Map<Binding, Object> dependencies) {
                addToMap(dependencies, new GetLoginStatusUseCase(locator.get(CheckAuthenticationTokenValidityJob.class),
                        locator.get(GetUserAccountJob.class)));
                addToMap(dependencies, new GetWalletIdUseCase(locator.get(AuthenticateDeviceJobExecutor.class),
                        locator.get(GetAppIdJob.class)));
                addToMap(dependencies, new BarcodeTokenFactory());
            }
        }, new TokenJobsModule(), new ETAHttpJobsModule(configuration), new AccountBasedTicketingJobsModule(configuration)));
    }

    private void logIn() throws Exception {
        assertFalse(services.get(AuthenticateDeviceJobExecutor.class).execute().hasFailed());
        final String account = services.get(JsonConverter.class).convert(new UserAccount("ann", ACCOUNT_ID, null));
        assertFalse(services.get(PlatformEncryptedFileStorage.class).saveFileContents(Folder.getCredentialsFolderName(),
                DeviceAccountFilenames.USER_ACCOUNT.fileName, account.getBytes(StandardCharsets.UTF_8)).hasFailed());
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
