/*
 * Drives AccountUseCases against a local back end whose JSON state the tests read and edit through
 * backEnd.state(), checking both the results returned and the stored records. Each test starts a
 * new back end and a new SDK. buildSdk wires the shared services, the use cases with their
 * executor, and a NotificationService that appends each LoginEvent and LogoutEvent to the events
 * list. Events reach that list only after deliveredEvents runs the main looper, so tests read them
 * through it. Each call gives back a result holding a response or an error, and assertError checks
 * an error by domain and code.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.error.account.LoginError;
import com.belsavik.talrovo.sdk.error.account.ProductRestrictionError;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.models.account.DeviceSwitchInformation;
import com.belsavik.talrovo.sdk.models.account.EntitlementStatus;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;
import com.belsavik.talrovo.sdk.models.account.LoginResponse;
import com.belsavik.talrovo.sdk.models.account.LoginResult;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.platform.events.Event;
import com.belsavik.talrovo.sdk.platform.events.EventBus;
import com.belsavik.talrovo.sdk.platform.events.LoginEvent;
import com.belsavik.talrovo.sdk.platform.events.LogoutEvent;
import com.belsavik.talrovo.sdk.platform.events.NotificationService;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackEnd;

/**
 * Accounts, sign-in, entitlements and history through AccountUseCases, against the back end's
 * stand-in, whose data file holds the account rider@example.com and three product restrictions.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Credentials of the account the back end keeps under the id a-rider, as stored and loggedIn
     * show; the sign-in, device-switch and password tests log in with them.
     */
    private static final String RIDER = "rider@example.com";
    private static final String RIDER_PASSWORD = "travel-far-1";

    /**
     * A new instance is started before each test and stopped after it, so no test sees another's
     * accounts, entitlements or device changes.
     */
    private BackEnd backEnd;
    private ServiceLocator sdk;
    private AccountUseCases account;
    /**
     * Collects login and logout events in delivery order; it is never cleared, not even when
     * buildSdk runs again, so tests index into it by position.
     */
    private final List<Event> events = new ArrayList<>();

    @Before
    public void startSdk() throws Exception {
        backEnd = BackEnd.start(0);
        buildSdk();
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    /**
     * The shared services, whose job modules hold the account modules.
     */
    private void buildSdk(final String... entitlements) throws Exception {
        // The names passed in become the configuration's entitlements; the external-token test
        // rebuilds with one of them to open that kind of sign-in.
        final SdkConfiguration configuration = StandInServices.configuration(backEnd, entitlements);
        sdk = StandInServices.sharedServices(configuration);
        // The use cases and their executor share one locator, so they share one set of services
        // and one login session.
        account = new AccountUseCases(sdk, new UseCaseExecutor(sdk));
        // The cast relies on the locator's PlatformEventsNotifier being an EventBus; subscribing
        // after the locator is built means only events posted from then on are collected.
        final NotificationService notifications = new NotificationService((EventBus) sdk.get(PlatformEventsNotifier.class));
        notifications.subscribe(LoginEvent.class, events::add);
        notifications.subscribe(LogoutEvent.class, events::add);
    }

    /**
     * Null when nobody is logged in, which the logout and refused-login asserts rely on.
     */
    private UserAccount loggedIn() {
        return account.getLoginStatus().getResponse().getUserAccount();
    }

    /**
     * Returns the back end's own record for an account, so a put on it changes what the next
     * request finds, as the device-switch test does.
     */
    private JSONObject stored(final String accountId) throws Exception {
        return backEnd.state().getJSONObject("accounts").getJSONObject(accountId);
    }

    private List<Event> deliveredEvents() {
        // Runs the tasks posted to the main looper first, since notifications are added to the
        // list there; reading events directly could miss some not yet delivered.
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    /**
     * The expected code is an Integer, so it is compared with equals against the boxed code the
     * error returns.
     */
    private static void assertError(final String domain, final Integer code, final Error error) {
        assertEquals(domain, error.getDomain());
        assertEquals(code, error.getCode());
    }

    @Test
    public void anAccountIsCreatedLogsOutAndLogsIn() throws Exception {
        final UserAccount created = account.createAccount("new@example.com", "long-enough-1").getResponse();
        assertEquals("new@example.com", created.getUsername());
        // Creating an account also logs it in, so a second create is refused while that session
        // lasts.
        assertEquals(created, loggedIn());
        assertError(AccountError.DOMAIN_ACCOUNT, AccountError.CODE_ANOTHER_USER_ALREADY_LOGGED_IN,
                account.createAccount("other@example.com", "long-enough-2").getError());

        // The account's wallet is synced before the session ends.
        assertFalse(account.accountLogout().hasFailed());
        // Wallets in the back end's state are keyed by account id.
        assertTrue(backEnd.state().getJSONObject("wallets").has(created.getAccountId()));
        assertNull(loggedIn());
        // The logout is the first event collected, so creating the account put no LoginEvent on
        // this list.
        assertFalse(((LogoutEvent) deliveredEvents().get(0)).getLoginStatus().isLoggedIn());
        // A second logout has no session to end.
        assertError(AccountError.DOMAIN_ACCOUNT, AccountError.CODE_NOT_LOGGED_IN, account.accountLogout().getError());

        // The broker's rules on a new account come back as the account's errors.
        assertError(AccountError.DOMAIN_ACCOUNT, AccountError.CODE_WEAK_PASSWORD,
                account.createAccount("other@example.com", "short").getError());
        // These creates run logged out; a weak password, a malformed address and a taken name each
        // map to their own account error code.
        assertError(AccountError.DOMAIN_ACCOUNT, AccountError.CODE_CREATION_FAILED_INVALID_EMAIL_FORMAT,
                account.createAccount("other", "long-enough-2").getError());
        assertError(AccountError.DOMAIN_ACCOUNT, AccountError.CODE_CREATION_FAILED_USERNAME_UNAVAILABLE,
                account.createAccount("new@example.com", "long-enough-2").getError());

        // Logging back in posts the second event, index 1 after the logout at index 0.
        final LoginResponse response = account.accountLogin("new@example.com", "long-enough-1", false).getResponse();
        assertEquals(LoginResult.SUCCESS, response.getLoginResult());
        assertEquals(created, response.getUserAccount());
        assertEquals(created, loggedIn());
        assertEquals(created, ((LoginEvent) deliveredEvents().get(1)).getLoginStatus().getUserAccount());
    }

    @Test
    public void aWrongPasswordIsRefusedAndAnotherDeviceIsOfferedTheSwitch() throws Exception {
        assertError(LoginError.DOMAIN_LOGIN, LoginError.CODE_USERNAME_OR_PASSWORD_INVALID,
                account.accountLogin(RIDER, "wrong-password", false).getError());
        assertNull(loggedIn());

        // Marks the stored account as held by another device, so the next login without the switch
        // flag is refused.
        stored("a-rider").put("deviceAppId", "another-device").put("deviceName", "Pixel 7");
        final LoginResponse refused = account.accountLogin(RIDER, RIDER_PASSWORD, false).getResponse();
        assertEquals(LoginResult.FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE, refused.getLoginResult());
        final DeviceSwitchInformation information = refused.getDeviceSwitchInformation();
        // Three changes are reported before the switch and two remain stored after it, so each
        // switch uses one.
        assertEquals(Integer.valueOf(3), information.getRemainingChanges());
        assertEquals("Pixel 7", information.getAssignedDeviceName());
        assertNull(loggedIn());
        // A refused login posts no event and opens no session.
        assertTrue(deliveredEvents().isEmpty());

        // With the last argument true, the same credentials take the account over from the other
        // device.
        assertEquals(LoginResult.SUCCESS, account.accountLogin(RIDER, RIDER_PASSWORD, true).getResponse().getLoginResult());
        assertEquals("a-rider", loggedIn().getAccountId());
        assertEquals(2, stored("a-rider").getInt("remainingDeviceChanges"));
    }

    @Test
    public void thePasswordIsChangedAndReset() throws Exception {
        // Changing the password needs a session.
        assertError(AccountError.DOMAIN_ACCOUNT, AccountError.CODE_NOT_LOGGED_IN,
                account.changeAccountPassword(RIDER_PASSWORD, "travel-further-2").getError());
        account.accountLogin(RIDER, RIDER_PASSWORD, false);
        // A wrong current password fails with the login domain's code, not an account code.
        assertError(LoginError.DOMAIN_LOGIN, LoginError.CODE_USERNAME_OR_PASSWORD_INVALID,
                account.changeAccountPassword("wrong-password", "travel-further-2").getError());
        assertError(AccountError.DOMAIN_ACCOUNT, AccountError.CODE_WEAK_PASSWORD,
                account.changeAccountPassword(RIDER_PASSWORD, "short").getError());
        assertFalse(account.changeAccountPassword(RIDER_PASSWORD, "travel-further-2").hasFailed());
        account.accountLogout();
        // After the change the old password no longer logs in and the new one does.
        assertTrue(account.accountLogin(RIDER, RIDER_PASSWORD, false).hasFailed());
        assertEquals(LoginResult.SUCCESS,
                account.accountLogin(RIDER, "travel-further-2", false).getResponse().getLoginResult());

        assertFalse(account.resetAccountPassword(RIDER).hasFailed());
        // The test checks only that a passwordResetRequested entry appears on the stored account.
        assertTrue(stored("a-rider").has("passwordResetRequested"));
    }

    @Test
    public void anEntitlementIsCreatedReadUpdatedAndCancelled() throws Exception {
        // The list needs no session and comes back in the back end's order, with STUDENT first.
        final List<ProductRestriction> restrictions = account.getAvailableProductRestrictions().getResponse();
        assertEquals(3, restrictions.size());
        final ProductRestriction student = restrictions.get(0);
        assertEquals("STUDENT", student.getName());
        assertTrue(student.isProofRequired());
        assertError(AccountError.DOMAIN_ACCOUNT, AccountError.CODE_NOT_LOGGED_IN,
                account.getAccountEntitlements().getError());

        account.accountLogin(RIDER, RIDER_PASSWORD, false);
        // A restriction that requires proof refuses a null proof id.
        assertError(ProductRestrictionError.DOMAIN_ACCOUNT, ProductRestrictionError.CODE_NO_PROOF_ID,
                account.createEntitlement(student, null).getError());
        final EntitlementSummary created = account.createEntitlement(student, "S-1").getResponse();
        assertEquals(EntitlementStatus.ACTIVE, created.getStatus());
        assertEquals("S-1", created.getProofId());
        // The expiry lies 365 days after creation: 365 × 24 × 60 × 60 × 1000 = 31,536,000,000 ms.
        assertEquals(365L * 24 * 60 * 60 * 1000, created.getExpirationDate().getTime() - created.getCreationDate().getTime());
        // A second active STUDENT entitlement is refused even with another proof id.
        assertError(ProductRestrictionError.DOMAIN_ACCOUNT, ProductRestrictionError.CODE_ACTIVE_ENTITLEMENT_ALREADY_EXIST,
                account.createEntitlement(student, "S-9").getError());

        final List<EntitlementSummary> read = account.getAccountEntitlements().getResponse();
        assertEquals(1, read.size());
        assertEquals(created.getEntitlementId(), read.get(0).getEntitlementId());

        // Updating swaps the proof id and keeps the status; cancelling then keeps the proof id,
        // disables the entitlement, and shows on the next read.
        final EntitlementSummary updated = account.updateEntitlement(created, "S-2").getResponse();
        assertEquals("S-2", updated.getProofId());
        assertEquals(EntitlementStatus.ACTIVE, updated.getStatus());
        final EntitlementSummary cancelled = account.cancelEntitlement(updated).getResponse();
        assertEquals(EntitlementStatus.CANCELLED, cancelled.getStatus());
        assertFalse(cancelled.isEnabled());
        assertEquals("S-2", cancelled.getProofId());
        assertEquals(EntitlementStatus.CANCELLED, account.getAccountEntitlements().getResponse().get(0).getStatus());

        // Built locally with id 99, which the back end has no record of, so cancelling it fails
        // with the does-not-exist code.
        final EntitlementSummary unknown = new EntitlementSummary(99, null, null, null, true, "STUDENT", 1, null,
                EntitlementStatus.ACTIVE, null);
        assertError(ProductRestrictionError.DOMAIN_ACCOUNT, ProductRestrictionError.CODE_ENTITLEMENT_DOESNT_EXIST,
                account.cancelEntitlement(unknown).getError());
    }

    @Test
    public void theAccountHistoryIsReadPageByPage() throws Exception {
        // History needs a session.
        assertError(AccountError.DOMAIN_ACCOUNT, AccountError.CODE_NOT_LOGGED_IN,
                account.getAccountHistory(10, null, null, null).getError());
        account.accountLogin(RIDER, RIDER_PASSWORD, false);

        // The response is a JSON string holding an events array and, while more remain, a
        // nextPageId to pass back for the next page.
        final JSONObject first = new JSONObject(account.getAccountHistory(3, null, null, null).getResponse());
        final JSONArray events = first.getJSONArray("events");
        assertEquals(3, events.length());
        assertEquals("abt.trip_events", events.getJSONObject(0).getString("type"));
        assertEquals(1700090000000L, events.getJSONObject(0).getLong("timestamp"));
        final JSONObject second = new JSONObject(
                account.getAccountHistory(3, first.getString("nextPageId"), null, null).getResponse());
        // Three events and then one: the account holds four, and the last page carries no
        // nextPageId.
        assertEquals(1, second.getJSONArray("events").length());
        assertFalse(second.has("nextPageId"));

        // The dates bound the events by time: from 1,700,003,600,000 to 1,700,005,400,000 ms is a
        // 30-minute window (1,800,000 ms) that holds two of the four.
        final JSONObject filtered = new JSONObject(account.getAccountHistory(10, null,
                new Date(1700003600000L), new Date(1700005400000L)).getResponse());
        assertEquals(2, filtered.getJSONArray("events").length());
    }

    @Test
    public void anExternalTokenLogsInWithItsEntitlement() throws Exception {
        // Without the external-authentication entitlement in the configuration, token login is
        // refused even for the token that succeeds below.
        assertError(LoginError.DOMAIN_LOGIN, LoginError.CODE_EXTERNAL_AUTHENTICATION_ENTITLEMENT_REQUIRED,
                account.loginWithExternalToken("brand-sign-in-7f3a", false).getError());

        // Rebuilds the services on the same back end with that entitlement; the events list keeps
        // its contents, still empty at this point.
        buildSdk("external-authentication");
        // An unknown token gets the same code as a wrong password.
        assertError(LoginError.DOMAIN_LOGIN, LoginError.CODE_USERNAME_OR_PASSWORD_INVALID,
                account.loginWithExternalToken("not-a-token", false).getError());
        final LoginResponse response = account.loginWithExternalToken("brand-sign-in-7f3a", false).getResponse();
        assertEquals(LoginResult.SUCCESS, response.getLoginResult());
        assertEquals(RIDER, loggedIn().getUsername());
        // The session token is the identity service's JSON web token, kept until its own expiry.
        final long expiry = sdk.get(AuthenticationTokenRepository.class).getToken().getSuccess().getExpiry();
        // At least 29 minutes (1,740,000 ms) must remain on the kept token.
        assertTrue(expiry > System.currentTimeMillis() + 29 * 60_000);
        assertEquals(RIDER, ((LoginEvent) deliveredEvents().get(0)).getLoginStatus().getUserAccount().getUsername());
        // And it opens the broker to the account.
        assertTrue(account.getAccountEntitlements().getResponse().isEmpty());
    }
}
