package com.talrovo.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belsavik.talrovo.sdk.R;
import com.belsavik.talrovo.sdk.ui.features.universalticket.UniversalTicketActivity;

import com.belsavik.ticket.flexitikt.dynamic.encoder.PayloadEncoder;
import com.talrovo.android.platform.storage.boefs.OldStorage;
import com.talrovo.example.JsBridge;
import com.talrovo.example.RunExample;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.backend.BackEnd;
import standin.backend.TicketHandlers;
import standin.keystore.AndroidKeyStoreStandIn;

/**
 * The Talrovo plug-in's actions, called as cordova.js calls them through the example host, on the
 * SDK its init builds from the host's brand configuration, against the back end's stand-in at the
 * configuration's port. The stand-in's data file holds the account rider@example.com, its stored
 * value, the products and the stations.
 */
@RunWith(RobolectricTestRunner.class)
public class TalrovoTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Cordova passes arguments as a JSON array, so init gets a one-element array holding the brand
     * configuration. Replacing demo with another brand id is how a missing configuration is
     * tested.
     */
    private static final String INIT = "[{\"brandId\":\"demo\",\"stage\":\"test\",\"colorPrimary\":\"#2E7D32\","
            + "\"colorSecondary\":\"#A5D6A7\",\"colorText\":\"#FFFFFF\"}]";
    private static final String LOGIN = "[{\"username\":\"rider@example.com\",\"password\":\"travel-far-1\",\"deviceChange\":false}]";

    /**
     * Started anew in each test, so state changed by one test does not reach the next.
     */
    private BackEnd backEnd;
    private JsBridge bridge;

    @Before
    public void startHost() throws Exception {
        // Installed before the bridge or any storage touches the Android key store.
        AndroidKeyStoreStandIn.install();
        // The port comes from RunExample so that it is the one the brand configuration points the
        // SDK at.
        backEnd = BackEnd.start(RunExample.backEndPort());
        bridge = new JsBridge();
    }

    @After
    public void stopBackEnd() {
        // Every test starts a back end on the same port, so each one must be stopped afterwards.
        backEnd.stop();
    }

    /** The answers to the action itself; the events it sets off go to onEvent's context. */
    private List<JsBridge.Callback> answers(final String action, final String args) throws Exception {
        // exec returns every callback the call produced: the action's answer and any events sent
        // to an earlier onEvent context.
        final List<JsBridge.Callback> answers = new ArrayList<>();
        for (final JsBridge.Callback callback : bridge.exec("Talrovo", action, args)) {
            // The answer carries the callback id the bridge issued for this very exec, which is
            // the latest one for Talrovo; events carry onEvent's older id.
            if (callback.callbackId.equals(bridge.lastCallbackId("Talrovo"))) {
                answers.add(callback);
            }
        }
        return answers;
    }

    private String answer(final PluginResult.Status status, final String action, final String args) throws Exception {
        final List<JsBridge.Callback> answers = answers(action, args);
        // Putting the callbacks in the message shows what came back when the count or the status
        // is wrong.
        assertEquals(action + " " + answers, 1, answers.size());
        // The bridge reports status as an int, so it is compared with the enum's ordinal.
        assertEquals(action + " " + answers, status.ordinal(), answers.get(0).status);
        return answers.get(0).message;
    }

    private String ok(final String action, final String args) throws Exception {
        return answer(PluginResult.Status.OK, action, args);
    }

    private JSONObject okJson(final String action, final String args) throws Exception {
        return new JSONObject(ok(action, args));
    }

    private JSONArray okArray(final String action, final String args) throws Exception {
        return new JSONArray(ok(action, args));
    }

    private String error(final String action, final String args) throws Exception {
        return answer(PluginResult.Status.ERROR, action, args);
    }

    /** The SDK error an action answers: "domain code". */
    private String sdkError(final String action, final String args) throws Exception {
        // An SDK failure reaches JavaScript as a JSON object; joining its domain and code gives
        // strings such as "purchase 111".
        final JSONObject error = new JSONObject(error(action, args));
        return error.getString("domain") + " " + error.getInt("code");
    }

    private static String ticketArgs(final String ticketId) {
        // The id is inserted without escaping, so it must not contain quotes.
        return "[{\"ticketId\":\"" + ticketId + "\"}]";
    }

    /** A day ticket of purchase P1, open to self service refund, with a barcode the back end issued. */
    private static JSONObject ticket(final String id) throws JSONException {
        // The timestamps are taken from the current time, so the ticket is valid from a day ago to
        // ten days ahead whenever the test runs. It has 0 of 1 activations, each lasting a day.
        final long now = System.currentTimeMillis();
        // The payload is the id's own bytes in Base64, so each ticket's barcode data differs.
        return new JSONObject()
                .put("id", id).put("state", "LIVE").put("fareType", "Adult").put("productName", "Day")
                .put("price", new JSONObject().put("currencyCode", "GBP").put("amount", 450))
                .put("purchasedTimestamp", now - DAY).put("purchaseId", "P1").put("groupId", "G1")
                .put("validityPeriod", new JSONObject()
                        .put("validFromTimestamp", now - DAY).put("validToTimestamp", now + 10 * DAY))
                .put("activationDetails", new JSONObject()
                        .put("activations", 0).put("maxActivations", 1).put("activationDuration", DAY))
                .put("selfServiceRefundEnabled", true)
                .put("payloads", new JSONArray().put(new JSONObject()
                        .put("payload", Base64.getEncoder().encodeToString(id.getBytes(StandardCharsets.UTF_8)))
                        .put("encodingFormat", "BINARY").put("symbology", "QR").put("primary", true)
                        .put("dynamic", true).put("name", "main")));
    }

    @Test
    public void initBuildsTheSdkOnceFromTheBrandsConfiguration() throws Exception {
        // Before init the plug-in has no SDK: Cordova answers the failure.
        error("walletId", "[]");
        // The error names the missing configuration file, nobrand.config.
        assertTrue(error("init", INIT.replace("demo", "nobrand")).contains("nobrand.config"));

        // With nothing to migrate, init answers an empty object; when old data is taken in, it
        // answers a migration entry instead.
        assertEquals("{}", ok("init", INIT));
        final String walletId = ok("walletId", "[]");
        // A second init neither fails nor rebuilds the SDK: the wallet id stays the same.
        assertEquals("{}", ok("init", INIT));
        assertEquals(walletId, ok("walletId", "[]"));
    }

    @Test
    public void eventsReachTheLatestContext() throws Exception {
        // init comes first so the onEvent calls below reach a plug-in that has an SDK.
        ok("init", INIT);
        bridge.exec("Talrovo", "onEvent", "[]");
        bridge.exec("Talrovo", "onEvent", "[]");
        // The second onEvent's id; every event below must arrive on it and not on the first.
        final String latest = bridge.lastCallbackId("Talrovo");
        // The device's app id, needed to block this device in the back end's state at step 6.
        final String appId = ok("walletId", "[]");

        final List<String> events = new ArrayList<>();
        final String[][] actions = {{"accountLogin", LOGIN}, {"walletSync", "[]"}, {"accountLogout", "[]"},
                {"accountLogin", LOGIN}, {"enrolMobileBarcode", "[]"}, {"walletSync", "[]"}, {"walletSync", "[]"}};
        // Each action runs in turn; the back end's state is changed just before steps 5 and 6.
        for (int i = 0; i < actions.length; i++) {
            // Emptying the sessions makes the account's session invalid, so the wallet sync at
            // step 5 finds it expired.
            if (i == 5) {
                // The back end ends the sessions: the account's is found expired.
                backEnd.state().put("sessions", new JSONObject());
            } else if (i == 6) {
                // The brand blocks the device, which then can't log in again.
                backEnd.state().put("sessions", new JSONObject());
                // Also emptying the sessions makes the SDK log in again at step 6, when it finds
                // the device blocked.
                backEnd.state().getJSONObject("devices").getJSONObject(appId).put("blocked", true);
            }
            for (final JsBridge.Callback callback : bridge.exec("Talrovo", actions[i][0], actions[i][1])) {
                // Events keep their callback open; the one-off answers do not.
                if (callback.keepCallback) {
                    // Events always go to the most recent onEvent context.
                    assertEquals(latest, callback.callbackId);
                    final JSONObject event = new JSONObject(callback.message);
                    // A barcode token cleared (at logout) comes without one.
                    if (event.has("type") || event.has("barcodeToken")) {
                        // Events without a type are recorded as barcodetoken, including the one at
                        // logout whose token is cleared.
                        events.add(event.optString("type", "barcodetoken"));
                    }
                } else if (i == 5) {
                    // At step 5 the sync's own answer is the session error, code 1003.
                    assertTrue(callback.message, callback.message.contains("UserServiceError 1003"));
                }
            }
        }
        // The two walletsync events come before logout; step 4's enrolment adds barcodetoken;
        // steps 5 and 6 end with sessionexpired and blocked.
        assertEquals("[login, walletsync, walletsync, logout, login, barcodetoken, sessionexpired, blocked]",
                events.toString());
    }

    @Test
    public void theWalletAndItsTicketShortcuts() throws Exception {
        ok("init", INIT);
        final String walletId = ok("walletId", "[]");
        // Before the back end holds a ticket, the wallet counts none.
        assertEquals(0, okJson("walletStatus", "[]").getInt("inactive"));
        // The ticket is placed in the back end under this wallet's id; the SDK sees it only after
        // a sync.
        TicketHandlers.putTicket(backEnd, walletId, ticket("T1"));

        // A LIVE ticket not yet activated counts as inactive, so the sync reports 1.
        assertEquals(1, okJson("walletSync", "[]").getInt("inactive"));
        // walletStatus reads the synced wallet and agrees with the sync's count.
        assertEquals(1, okJson("walletStatus", "[]").getInt("inactive"));
        assertEquals("T1", okJson("walletContents", "[]").getJSONArray("inactive").getJSONObject(0).getString("ticketId"));
        final JSONArray allTickets = okArray("walletAllTickets", "[]");
        assertEquals("Day", allTickets.getJSONObject(0).getString("productName"));

        // Shortcuts to the live tickets; no answer comes back.
        assertTrue(answers("refreshTicketShortcuts", "[\"demo\"," + allTickets + "]").isEmpty());
        // The shortcuts are read back from the Robolectric application's ShortcutManager.
        final ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        // A shortcut's id is "ticket_" followed by the ticket id.
        assertEquals("ticket_T1", shortcuts.getDynamicShortcuts().get(0).getId());
    }

    @Test
    public void aTicketIsActivatedShownAndRefunded() throws Exception {
        ok("init", INIT);
        final String walletId = ok("walletId", "[]");
        TicketHandlers.putTicket(backEnd, walletId, ticket("T1"));
        TicketHandlers.putTicket(backEnd, walletId, ticket("T2"));
        // Both tickets come from purchase P1 and group G1, which the refund preview below relies
        // on.
        ok("walletSync", "[]");

        // The ticket is LIVE until the ticketActivate action below.
        assertEquals("LIVE", okJson("ticketDetails", ticketArgs("T1")).getString("state"));
        ok("ticketActivate", ticketArgs("T1"));
        assertEquals("ACTIVE", okJson("ticketDetails", ticketArgs("T1")).getString("state"));
        // An active ticket has three visual validation colours.
        assertEquals(3, okArray("ticketVisualValidationColours", ticketArgs("T1")).length());
        final JSONObject barcode = okJson("ticketBarcode", ticketArgs("T1"));
        assertTrue(barcode.getBoolean("isDynamic"));
        // The barcode payload is Base64 for bytes that PayloadEncoder.decode splits into at least
        // one chunk.
        assertFalse(PayloadEncoder.decode(Base64.getDecoder().decode(barcode.getString("payload"))).isEmpty());
        // Only an active ticket's barcode is shown.
        assertEquals("ticket.validation 105", sdkError("ticketBarcode", ticketArgs("T2")));

        ok("requestTicketReceipt", ticketArgs("T1"));
        assertEquals("T1", backEnd.state().getJSONArray("receipts").getString(0));
        // The back end hears of the activation at the next sync.
        ok("walletSync", "[]");

        // The group's used ticket stays; the other is refunded and leaves the wallet.
        final JSONObject preview = okJson("viewRefundPreview", ticketArgs("T1"));
        // T1, now used, stays out of the preview, while T2 of the same group is refundable. The
        // amount, 450, is one ticket's price.
        assertEquals("[\"T2\"]", preview.getJSONArray("refundableTicketIds").toString());
        assertEquals(450, preview.getJSONObject("refundAmount").getInt("amount"));
        // Confirming takes no arguments and acts on the preview just viewed, so it must follow
        // viewRefundPreview.
        ok("confirmTicketRefund", "[]");
        ok("walletSync", "[]");
        final JSONObject contents = okJson("walletContents", "[]");
        // After the sync, only T1 remains, as the active ticket; T2 has left the wallet.
        assertEquals(1, contents.getJSONArray("active").length());
        assertEquals(0, contents.getJSONArray("inactive").length());
    }

    /** An app's action for the universal ticket, offered in the given states. */
    private static JSONObject ticketAction(final String id, final String title, final String state) throws JSONException {
        // The title is given twice, as a translation key and as a default; validStates holds a
        // single state.
        return new JSONObject().put("id", id).put("titleTranslationKey", "no_such_string").put("titleTranslationDefault", title)
                .put("imageName", "none").put("isImportant", false).put("validStates", new JSONArray().put(state));
    }

    private static JSONObject station(final int id, final String name, final String zoneId) throws JSONException {
        // A station as the back end lists it; its zone id shows in the route text on the ticket
        // screen.
        return new JSONObject().put("id", id).put("name", name).put("zoneId", zoneId).put("hidden", false).put("important", false);
    }

    @Test
    public void theUniversalTicketShowsAnActiveTicketAndItsActionsAnswerTheApp() throws Exception {
        ok("init", INIT);
        final String walletId = ok("walletId", "[]");
        // The route runs from Harbour in zone 1 to University in zone 2.
        TicketHandlers.putTicket(backEnd, walletId, ticket("T1").put("route", new JSONObject()
                .put("originStation", station(1, "Harbour", "1")).put("destinationStation", station(3, "University", "2"))));
        ok("walletSync", "[]");
        ok("ticketActivate", ticketArgs("T1"));
        // One action is offered for ACTIVE tickets and one for LIVE ones; T1 is active once this
        // runs.
        ok("initUniversalTicket", "[" + new JSONObject().put("actions", new JSONArray()
                .put(ticketAction("info", "Ticket info", "ACTIVE")).put(ticketAction("refund-ticket-action", "Refund", "LIVE"))) + "]");

        // The screen opens; the app hears back only when an action is picked on it.
        assertTrue(answers("showUniversalTicket", ticketArgs("T1")).isEmpty());
        // The show call's own callback id, kept so the action picked later can be matched to it.
        final String showCallbackId = bridge.lastCallbackId("Talrovo");
        // Robolectric records the started activity's intent rather than running it; the screen is
        // built and set up from that intent.
        final Activity screen = Robolectric.buildActivity(UniversalTicketActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Delivers the work the screen started, so its views are filled before they are read.
        bridge.settle(new ArrayList<>());
        // The product line is the fare type followed by the product name: "Adult" and "Day".
        assertEquals("Adult Day", ((TextView) screen.findViewById(R.id.universal_ticket_trip_product)).getText().toString());
        // Each end of the route shows the station's name followed by its zone id.
        assertEquals("Harbour 1 to University 2", ((TextView) screen.findViewById(R.id.universal_ticket_trip_route)).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.barcode_image_view)).getDrawable());

        // Only the action for an active ticket is offered; picking it hands the app its configuration.
        final ViewGroup actions = screen.findViewById(R.id.universal_ticket_actions);
        // Only the action whose valid states include ACTIVE is shown.
        assertEquals(1, actions.getChildCount());
        actions.getChildAt(0).performClick();
        final List<JsBridge.Callback> picked = new ArrayList<>();
        bridge.settle(picked);
        // The picked action answers the showUniversalTicket call with an OK status, on that call's
        // callback id.
        assertEquals(showCallbackId, picked.get(0).callbackId);
        assertEquals(PluginResult.Status.OK.ordinal(), picked.get(0).status);
        assertEquals("info", new JSONObject(picked.get(0).message).getString("id"));
        // Picking an action closes the screen.
        assertTrue(screen.isFinishing());
    }

    /**
     * Opens the universal ticket screen for a ticket with no app actions, and returns it once its
     * pending callbacks have been delivered.
     */
    private Activity showUniversalTicket(final String ticketId) throws Exception {
        ok("initUniversalTicket", "[{\"actions\":[]}]");
        // The answers are ignored; only the activity intent it starts matters here.
        answers("showUniversalTicket", ticketArgs(ticketId));
        final Activity screen = Robolectric.buildActivity(UniversalTicketActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        bridge.settle(new ArrayList<>());
        return screen;
    }

    @Test
    public void theUniversalTicketActivatesALiveTicketAndStepsThroughTheActiveOnes() throws Exception {
        ok("init", INIT);
        final String walletId = ok("walletId", "[]");
        TicketHandlers.putTicket(backEnd, walletId, ticket("T1"));
        TicketHandlers.putTicket(backEnd, walletId, ticket("T2"));
        ok("walletSync", "[]");
        // Only T1 is activated here; T2 stays LIVE.
        ok("ticketActivate", ticketArgs("T1"));

        // A live ticket has no barcode until it is activated on the screen.
        Activity screen = showUniversalTicket("T2");
        // A LIVE ticket's barcode is hidden until the ticket is activated.
        assertEquals(View.GONE, screen.findViewById(R.id.universal_ticket_barcode_container).getVisibility());
        screen.findViewById(R.id.universal_ticket_activate_button).performClick();
        // Activation goes through the SDK; settle lets it finish before the state is read.
        bridge.settle(new ArrayList<>());
        // Activating on the screen changes the ticket's state as the plug-in reports it.
        assertEquals("ACTIVE", okJson("ticketDetails", ticketArgs("T2")).getString("state"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.universal_ticket_barcode_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.universal_ticket_activate_button).getVisibility());

        // Opened for an active ticket, the screen steps through the wallet's active tickets.
        screen = showUniversalTicket("T1");
        // T1 is the first active ticket, so there is no previous button.
        assertEquals(View.GONE, screen.findViewById(R.id.universal_ticket_previous_button).getVisibility());
        screen.findViewById(R.id.universal_ticket_next_button).performClick();
        bridge.settle(new ArrayList<>());
        // Each ticket is shown in a fragment tagged with its id.
        assertNotNull(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("T2"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.universal_ticket_previous_button).getVisibility());
        // T2 is the last active ticket, so the next button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.universal_ticket_next_button).getVisibility());

        // A ticket the wallet doesn't hold
        screen = showUniversalTicket("T9");
        // For an id the wallet lacks, the screen shows its load error.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.universal_ticket_load_error).getVisibility());
    }

    @Test
    public void accountsAndEntitlements() throws Exception {
        ok("init", INIT);
        // Logged out before any login.
        assertFalse(okJson("accountLoginStatus", "[]").getBoolean("loggedIn"));
        // A missing field in the first argument
        assertEquals("ERROR_READING_JSON", error("accountLogin", "[{\"username\":\"rider@example.com\"}]"));

        // The created account answers with its username.
        final JSONObject created = okJson("accountCreate", "[{\"username\":\"new@example.com\",\"password\":\"long-enough-1\"}]");
        assertEquals("new@example.com", created.getString("username"));
        // The password is changed while the new account is logged in, and is the one used for the
        // next login.
        ok("accountChangePassword", "[{\"oldPassword\":\"long-enough-1\",\"newPassword\":\"long-enough-2\"}]");
        ok("accountLogout", "[]");
        // A password reset can be asked for while logged out.
        ok("accountResetPassword", "[{\"username\":\"new@example.com\"}]");
        // The login with the changed password succeeds.
        assertEquals("SUCCESS", okJson("accountLogin",
                "[{\"username\":\"new@example.com\",\"password\":\"long-enough-2\",\"deviceChange\":false}]").getString("loginResult"));
        ok("accountLogout", "[]");
        assertEquals("a-rider", okJson("accountLoginWithExternalToken",
                "[{\"externalToken\":\"brand-sign-in-7f3a\",\"deviceChange\":false}]").getJSONObject("userAccount").getString("accountId"));
        assertEquals("a-rider", okJson("accountLoginStatus", "[]").getJSONObject("userAccount").getString("accountId"));
        // The range runs from 0 to 1800000000000 ms and holds the account's four history events.
        assertEquals(4, okJson("accountHistory", "[{\"startDate\":0,\"endDate\":1800000000000,\"size\":10}]")
                .getJSONArray("events").length());

        final JSONArray restrictions = okArray("getAvailableProductRestrictions", "[]");
        assertEquals("STUDENT", restrictions.getJSONObject(0).getString("name"));
        // createEntitlement takes a restriction as returned and a proof id.
        final JSONObject created1 = okJson("createEntitlement", "[" + restrictions.getJSONObject(0) + ",\"S-1\"]");
        assertEquals("ACTIVE", created1.getString("status"));
        final JSONObject entitlement = okArray("getAccountEntitlements", "[]").getJSONObject(0);
        // The entitlement is read back from the account before it is updated, and the update
        // answers the new proof id.
        assertEquals("S-2", okJson("updateEntitlement", "[" + entitlement + ",\"S-2\"]").getString("proofId"));
        ok("cancelEntitlement", "[" + entitlement + "]");
        // A cancelled entitlement is still listed, now with status CANCELLED.
        assertEquals("CANCELLED", okArray("getAccountEntitlements", "[]").getJSONObject(0).getString("status"));
    }

    @Test
    public void stationsStorageEnvironmentAndMessages() throws Exception {
        ok("init", INIT);
        assertEquals(5, okArray("brandDataGetOriginStations", "[]").length());
        assertEquals(2, okArray("brandDataGetDestinationStations", "[{\"originStationId\":1}]").length());
        assertEquals("University", okJson("brandDataGetStationWithInternalId", "[{\"internalId\":3}]").getString("name"));
        assertEquals("Airport", okJson("brandDataGetStationWithExternalId",
                "[{\"externalId\":\"9100APT\",\"externalIdType\":\"naptan\"}]").getString("name"));
        // stationsJsonString is JSON text carried inside a JSON string, so its quotes are escaped
        // twice.
        ok("brandDataSetInitialStations", "[{\"stationsJsonString\":\"{\\\"stations\\\":[{\\\"id\\\":7,\\\"name\\\":\\\"Quay\\\"}],\\\"lines\\\":[]}\"}]");

        ok("storageSaveData", "[{\"storageKey\":\"recentTrips\",\"storageValue\":\"[1,3]\"}]");
        assertEquals("[1,3]", ok("storageGetData", "[{\"storageKey\":\"recentTrips\"}]"));
        ok("storageDeleteData", "[{\"storageKey\":\"recentTrips\"}]");
        // After the delete, reading the key answers an error.
        error("storageGetData", "[{\"storageKey\":\"recentTrips\"}]");

        // The local environment must report this same app id.
        final String appId = ok("walletId", "[]");
        final JSONObject environment = okJson("getLocalEnvironment", "[]");
        assertEquals("demo", environment.getString("brandId"));
        assertEquals(appId, environment.getString("appId"));
        // The main in-app message's text is itself JSON.
        assertEquals("Welcome aboard", new JSONObject(ok("inAppMessagingGetMainMessages", "[]")).getString("title"));
    }

    @Test
    public void anOrderIsPaidWithStoredValueAfterTheCardIsDeclined() throws Exception {
        ok("init", INIT);
        ok("accountLogin", LOGIN);
        // The default order offers two products.
        assertEquals(2, okJson("purchaseCreateOrder", "[]").getJSONArray("availableProducts").length());
        final JSONArray stations = okArray("brandDataGetOriginStations", "[]");
        // The order is built from the first and third origin stations.
        ok("purchaseCreateOrderWithStations", "[{\"origin\":" + stations.get(0) + ",\"destination\":" + stations.get(2) + "}]");
        // The selection key single offers product 101 first.
        assertEquals(101, okJson("purchaseCreateOrderWithSelectionKeys", "[\"single\"]")
                .getJSONArray("availableProducts").getJSONObject(0).getInt("productId"));
        // Two of product 101 total 500, so one costs 250.
        assertEquals(500, okJson("purchaseAddProduct", "[{\"productId\":101,\"quantity\":2}]").getJSONObject("totalPrice").getInt("amount"));
        // Removing one of the two leaves 250.
        assertEquals(250, okJson("purchaseRemoveProduct", "[{\"productId\":101,\"quantity\":1}]").getJSONObject("totalPrice").getInt("amount"));
        final JSONObject finalised = okJson("purchaseFinaliseOrder", "[]");
        // The finalised order asks for the remaining 250.
        assertEquals(250, finalised.getJSONObject("paymentDue").getInt("amount"));

        // The billing stand-in declines cards unless a test sets payments paid.
        assertEquals("purchase 111", sdkError("purchaseCompletePurchaseWithNewCard", "[{\"cardholderName\":\"A Rider\",\"cardExpiryDate\":\"1230\","
                + "\"securityCode\":\"123\",\"emailAddress\":\"rider@example.com\",\"postalCode\":\"AB1 2CD\","
                + "\"fullPan\":\"4111111111111111\",\"shouldSave\":false}]"));
        // The stored value pays instead; the account's balance of 750 covers the 250.
        okJson("purchaseCompletePurchaseWithStoredValue", "[]");
        // The bought ticket reaches the wallet as an inactive ticket.
        assertEquals(1, okJson("walletSync", "[]").getInt("inactive"));
        // shouldSave was false, so no card is kept.
        assertEquals(0, okArray("purchaseGetSavedCards", "[]").length());
        // The account's barcode to pay at a store: the brand's IIN first
        assertTrue(ok("purchaseGetPayzoneBarcode", "[]").startsWith("633597"));
    }

    @Test
    public void storedValueIsToppedUpOnceTheCardIsPaid() throws Exception {
        ok("init", INIT);
        ok("accountLogin", LOGIN);
        assertEquals(750, okJson("svaGetStoredValueInfo", "[]").getJSONObject("balance").getInt("amount"));
        // Each top-up needs a request id from svaGetAddFundsInfo.
        final String topUpRequestId = okJson("svaGetAddFundsInfo", "[]").getString("topUpRequestId");
        final String topUp = "[{\"newCardPaymentData\":{\"cardholderName\":\"A Rider\",\"cardExpiryDate\":\"1230\","
                + "\"securityCode\":\"123\",\"emailAddress\":\"rider@example.com\",\"postalCode\":\"AB1 2CD\","
                + "\"fullPan\":\"4111111111111111\",\"shouldSave\":false},\"amount\":1000,\"addFundsRequestId\":\""
                + topUpRequestId + "\"}]";
        // The billing stand-in declines cards until the test sets payments paid.
        assertEquals("purchase 200", sdkError("svaCompleteAddFundsWithNewCard", topUp));
        backEnd.setPaymentsPaid(true);
        // The same request, sent again, now succeeds.
        assertEquals("SUCCESS", okJson("svaCompleteAddFundsWithNewCard", topUp).getString("result"));
        // 750 plus the 1000 topped up gives 1750.
        assertEquals(1750, okJson("svaGetStoredValueInfo", "[]").getJSONObject("balance").getInt("amount"));

        // The cash top-up uses a new request id.
        final String cashTopUpId = okJson("svaGetAddFundsInfo", "[]").getString("topUpRequestId");
        // The barcode to pay in cash at a store: the brand's biller code first
        assertTrue(okJson("getIncommBarcode", "[{\"topUpRequestId\":\"" + cashTopUpId + "\"}]")
                .getString("payload").startsWith("799366289999"));
    }

    @Test
    public void accountBasedTicketing() throws Exception {
        ok("init", INIT);
        ok("accountLogin", LOGIN);
        // Enrolment gives the logged-in account a barcode token, which is read and then synced.
        ok("enrolMobileBarcode", "[]");
        final String tokenId = okJson("getBarcodeToken", "[]").getString("tokenId");
        ok("syncBarcodeToken", "[]");
        // The generator must exist before generateAccountBarcode is called.
        ok("createAccountBarcodeGenerator", "[]");
        // ISO-8859-1 maps each byte to one character, so the binary payload can be searched for
        // the token id.
        final String payload = new String(Base64.getDecoder().decode(ok("generateAccountBarcode", "[]")), StandardCharsets.ISO_8859_1);
        assertTrue(payload, payload.contains(tokenId));
        // Registering the card answers a list of two entries.
        assertEquals(2, okArray("registerSmartCard", "[\"4000056655665556\"]").length());
        // A card number failing the Luhn check
        assertEquals("abt 103", sdkError("registerSmartCard", "[\"4000056655665557\"]"));
        // The account then has two travel tokens.
        assertEquals(2, okArray("getTravelTokens", "[]").length());
        ok("accountLogout", "[]");
        // After logout there is no account to enrol.
        assertEquals("abt 105", sdkError("enrolMobileBarcode", "[]"));
    }

    @Test
    public void aResetLeavesANewDevice() throws Exception {
        ok("init", INIT);
        // The wallet id before the reset, compared with the one after it.
        final String appId = ok("walletId", "[]");
        ok("accountLogin", LOGIN);
        // The reset logs the account out.
        ok("resetDeviceData", "[]");
        assertFalse(okJson("accountLoginStatus", "[]").getBoolean("loggedIn"));
        // The wallet id changes, as on a new device.
        assertFalse(appId.equals(ok("walletId", "[]")));
    }

    /**
     * What the old SDK kept for this brand and stage (init upper-cases it), written through the old
     * layer's own storage: its device and account, token and activations, and the app's stored values.
     */
    @Test
    public void theFirstInitTakesInTheOldSdksDataOnce() throws Exception {
        // Written before init, so the first init finds the old SDK's data.
        final OldStorage old = new OldStorage(RuntimeEnvironment.getApplication());
        final long now = System.currentTimeMillis();
        // The brand and stage match those that init uses; the activation was made a minute ago,
        // with a count of 1.
        old.writeSecureValues("demo", "TEST",
                "device-account", "{\"appId\":\"app-1\",\"password\":\"pw\"}",
                "user-account", "{\"username\":\"rider@example.com\",\"accountId\":\"a-rider\"}",
                "auth-token", "{\"token\":\"tok\",\"expiry\":" + (now + DAY) + "}",
                "activations-T1", "[{\"id\":\"T1\",\"ts\":" + (now - 60_000) + ",\"c\":1}]");
        // The old files wrap their value in __array; it is read back as the inner array.
        old.writeFile("ticket", "{\"__array\":[{\"id\":\"T1\"}]}");
        old.writeFile("onboardingsSeen", "{\"__array\":[\"welcome\"]}");
        old.writeFile("recentTrips", "{\"__array\":[{\"from\":\"A\",\"to\":\"B\"}]}");
        old.writeFile("favouriteTrips", "{\"__array\":[]}");
        // The back end knows the old device and its session, and holds its ticket.
        backEnd.state().getJSONObject("devices").put("app-1", new JSONObject().put("password", "pw"));
        backEnd.state().getJSONObject("sessions").put("tok", new JSONObject().put("appId", "app-1").put("expiry", now + DAY));
        TicketHandlers.putTicket(backEnd, "app-1", ticket("T1"));

        // When old data is taken in, init answers with a migration entry naming the account.
        final JSONObject migration = okJson("init", INIT).getJSONObject("migration");
        assertTrue(migration.getBoolean("success"));
        assertEquals("a-rider", migration.getString("accountId"));
        // The old device's app id becomes this wallet's id.
        assertEquals("app-1", ok("walletId", "[]"));
        assertEquals("a-rider", okJson("accountLoginStatus", "[]").getJSONObject("userAccount").getString("accountId"));
        // Each old file becomes a storage key holding the array inside __array.
        assertEquals("[\"welcome\"]", ok("storageGetData", "[{\"storageKey\":\"onboardingsSeen\"}]"));
        assertEquals("[{\"from\":\"A\",\"to\":\"B\"}]", ok("storageGetData", "[{\"storageKey\":\"recentTrips\"}]"));
        assertEquals("[]", ok("storageGetData", "[{\"storageKey\":\"favouriteTrips\"}]"));
        // Activated a minute ago on the old SDK
        ok("walletSync", "[]");
        // After the sync, T1 shows as active from its old activation record.
        assertEquals("ACTIVE", okJson("ticketDetails", ticketArgs("T1")).getString("state"));

        // Gone from the old store; a second init takes in nothing.
        final SdkMigrationHelper oldStore = new SdkMigrationHelper("demo", "test",
                new CordovaInterfaceImpl(bridge.activity), old.encryptionManager);
        // After migration the old store's device account is gone, so there is nothing left to
        // migrate.
        assertNull(oldStore.createMigrationData());
        // The old ticket file now reads as an empty array.
        assertEquals("[]", oldStore.loadStoredData("ticket").getJSONString());
        // A second init takes in nothing and answers an empty object.
        assertEquals("{}", ok("init", INIT));
    }

    @Test
    public void theOldSdksStoredValuesAreTakenInWhenItHadNoDevice() throws Exception {
        // Only a stored-value file is written; there are no secure values, so there is no old
        // device.
        new OldStorage(RuntimeEnvironment.getApplication()).writeFile("onboardingsSeen", "{\"__array\":[\"welcome\"]}");

        // init still takes in the stored values.
        ok("init", INIT);
        assertEquals("[\"welcome\"]", ok("storageGetData", "[{\"storageKey\":\"onboardingsSeen\"}]"));
    }

    @Test
    public void unreadableOldDataIsAMigrationErrorAndTheSdkStillStarts() throws Exception {
        final OldStorage old = new OldStorage(RuntimeEnvironment.getApplication());
        // The activation record is not valid JSON, so reading it fails during migration.
        old.writeSecureValues("demo", "TEST", "device-account", "{\"appId\":\"app-1\",\"password\":\"pw\"}",
                "activations-T1", "not json");
        old.writeFile("ticket", "{\"__array\":[{\"id\":\"T1\"}]}");

        // The failure is reported as an unsuccessful migration, but init still answers OK.
        assertFalse(okJson("init", INIT).getJSONObject("migration").getBoolean("success"));
        // A new device of the back end's
        assertFalse("app-1".equals(ok("walletId", "[]")));
    }

    @Test
    public void brokerRequestsLogsAndTheGatewaysEncryption() throws Exception {
        // init must come before the broker request.
        ok("init", INIT);
        // The device has a session once it has a wallet.
        ok("walletId", "[]");
        // The broker forwards the request to the back end as given; the login fails for the
        // unknown user.
        final JSONObject reply = okJson("executeBrokerRequest",
                "[{\"httpMethod\":\"POST\",\"endpoint\":\"/account/login\",\"requestBody\":\"{\\\"username\\\":\\\"nobody\\\"}\"}]");
        // The back end's error comes back in errorList, here with code 1001.
        assertEquals(1001, reply.getJSONArray("errorList").getJSONObject(0).getInt("code"));

        final String sealed = ok("encryptMpgRequest", "[{\"data\":\"card 4111\"}]");
        // The back end's echo of the sealed text decrypts to the original data.
        assertEquals("card 4111", ok("decryptMpgResponse", "[{\"data\":\"" + backEnd.echoSealed(sealed) + "\"}]"));

        // Both log actions take a second argument keyed android.
        ok("log", "[{\"error\":\"a failure\"},{\"android\":\"token-1\"}]");
        ok("logSdkError", "[{\"code\":1},{\"android\":\"token-1\"}]");
        // ShadowLog keeps what was logged under the AndroidLogger tag, in order.
        final List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("AndroidLogger");
        // log writes a JSON object whose message is the error text given.
        assertEquals("a failure", new JSONObject(logged.get(0).msg).getString("message"));
        // logSdkError writes the object's own JSON text.
        assertEquals("{\"code\":1}", logged.get(1).msg);

        // Asking for Apple Pay on Android answers this error text.
        assertEquals("Requesting Apple Pay on Android. Something is wrong.", error("purchaseRequestApplePay", "[]"));
    }
}
