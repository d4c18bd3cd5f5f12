/*
 * Exercises the wallet on the device: its sync with the back end, the splitting and sorting of
 * available and historical tickets, ticket details, derived ticket state, usage periods, and
 * activation with its preview and later sync. Tickets are built as JSON and then either put at the
 * back end under the device's wallet id and synced, or converted to RawTicket and saved straight
 * to storage. They are read back through jobs and use cases taken from the locator. The field now
 * is the clock the locator reads, so moving it changes derived states such as ACTIVE, LIVE and
 * USED. buildSdk can be called again mid-test to change the entitlements, or to start a new
 * locator over the data already stored.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket.SyncError;
import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.error.ticket_activation.ActivationError;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.internal.models.ticket.RawTicket;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.get.AvailableTicketsSortOrder;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetAllTicketDetailsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketDetailsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.talrovo.sdk.jobs.ticket.save.SaveTicketsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.ActivateTicketUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.ConfirmTicketActivationUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.RequestTicketActivationPreviewUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.talrovo.sdk.models.ticket.ActivationSummary;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;
import com.belsavik.talrovo.sdk.models.ticket.UsagePeriodInfo;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationPreview;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.talrovo.sdk.models.wallet.WalletContents;
import com.belsavik.talrovo.sdk.models.wallet.WalletStatus;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackEnd;
import standin.backend.TicketHandlers;

/**
 * The wallet, its sync with the back end's stand-in and its storage, ticket state, usage periods
 * and activation, as the SDK's locators build them on the Android platform, with a clock the
 * tests move.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

    /**
     * Time steps in milliseconds, the unit of the clock and of every ticket timestamp.
     */
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /**
     * A fixed start instant; each expected time below is START plus or minus a sum of these steps.
     */
    private static final long START = 1_700_000_000_000L;

    /**
     * Read by the clock on every call, so assigning it moves the SDK's time at once.
     */
    private long now = START;
    private BackEnd backEnd;
    private ServiceLocator sdk;
    private WalletUseCases wallet;
    private JsonConverter jsonConverter;

    @Before
    public void startSdk() throws Exception {
        backEnd = BackEnd.start(0);
        // Both entitlements are on by default; tests that rebuild with fewer check the refusals
        // that follow.
        sdk = buildSdk("ticket-details", "ticket-activation");
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    /**
     * The shared services with their job modules, the ticket and wallet modules among them, on a
     * clock the test moves, against the back end's stand-in.
     */
    private ServiceLocator buildSdk(final String... entitlements) throws Exception {
        final SdkConfiguration configuration = StandInServices.configuration(backEnd, entitlements);
        final ServiceLocator shared = StandInServices.sharedServices(configuration, new Module() {
            @Override
            protected void populateDependencies(final ServiceLocator serviceLocator, final Map<Binding, Object> map) {
                // The cast gives the lambda the CurrentTimeProvider type, so the services read the
                // test's time through it.
                addToMap(map, (CurrentTimeProvider) () -> now, CurrentTimeProvider.class);
            }
        });
        final ServiceLocator locator = shared;
        // wallet and jsonConverter are replaced on each build; getTicket and the job calls use
        // sdk, which callers reassign to the locator returned.
        wallet = new WalletUseCases(locator, new UseCaseExecutor(locator));
        jsonConverter = locator.get(JsonConverter.class);
        return locator;
    }

    /** A live day ticket bought a day ago, valid for ten days, with one activation of an hour. */
    private JSONObject ticket(final String id) throws JSONException {
        // Valid from a day before START to ten days after, with one unused hour-long activation;
        // groups, payloads and accounts are added by the tests with put.
        return new JSONObject()
                .put("id", id).put("state", "LIVE").put("fareType", "Adult").put("productName", "Day")
                .put("price", new JSONObject().put("currencyCode", "GBP").put("amount", 450))
                .put("purchasedTimestamp", START - DAY)
                .put("validityPeriod", new JSONObject()
                        .put("validFromTimestamp", START - DAY).put("validToTimestamp", START + 10 * DAY))
                .put("activationDetails", new JSONObject()
                        .put("activations", 0).put("maxActivations", 1).put("activationDuration", HOUR));
    }

    /**
     * Returns the nested object itself, so put calls on it change the ticket JSON in place.
     */
    private static JSONObject activationDetails(final JSONObject ticket) throws JSONException {
        return ticket.getJSONObject("activationDetails");
    }

    /**
     * Converts each ticket with the SDK's own converter and saves them all in one call, with no
     * back end and no sync involved.
     */
    private void save(final JSONObject... tickets) throws JSONException {
        final List<RawTicket> rawTickets = new ArrayList<>();
        for (final JSONObject ticket : tickets) {
            rawTickets.add(jsonConverter.convert(ticket.toString(), RawTicket.class));
        }
        assertFalse(sdk.get(SaveTicketsJob.class).execute(rawTickets).hasFailed());
    }

    private Ticket getTicket(final String id) {
        return sdk.get(GetTicketJob.class).execute(id).getSuccess();
    }

    private static List<String> ids(final List<TicketSummary> summaries) {
        final List<String> ids = new ArrayList<>();
        for (final TicketSummary summary : summaries) {
            ids.add(summary.getTicketId());
        }
        return ids;
    }

    /**
     * Takes a JobResult so job and use-case results are checked alike; it throws if the result
     * holds no failure.
     */
    private static void assertError(final String domain, final Integer code, final JobResult<?> result) {
        final Error error = result.getFailure();
        assertEquals(domain + " " + code, error.getDomain() + " " + error.getCode());
    }

    // Wallet and sync

    @Test
    public void aSyncFillsAnEmptyWalletThenChangesAndRemovesItsTickets() throws Exception {
        final String walletId = wallet.getWalletId().getResponse();
        TicketHandlers.putTicket(backEnd, walletId, ticket("T1"));
        TicketHandlers.putTicket(backEnd, walletId, ticket("T2"));

        // Two live tickets count as inactive, and the last sync date is START because the clock
        // never moves in this test.
        WalletStatus status = wallet.syncWallet().getResponse();
        assertEquals(2, status.getInactive());
        assertEquals(0, status.getActive() + status.getNotYetValid() + status.getFinalState());
        assertEquals(START, status.getLastSynchronisationDate().getTime());

        // Putting T1 again as REFUNDED replaces the back end's copy, and removing T2 makes the
        // next sync drop it from the device.
        TicketHandlers.putTicket(backEnd, walletId, ticket("T1").put("state", "REFUNDED"));
        TicketHandlers.removeTicket(backEnd, walletId, "T2");
        status = wallet.syncWallet().getResponse();
        assertEquals(0, status.getInactive());
        assertEquals(1, status.getFinalState());
        final WalletContents contents = wallet.getWalletContents().getResponse();
        assertEquals(Collections.singletonList("T1"), ids(contents.getFinalState()));
        assertEquals("REFUNDED", contents.getFinalState().get(0).getState());
        assertTrue(contents.getInactive().isEmpty());
        assertError(TicketAccessError.DOMAIN_TICKET_ACCESS, TicketAccessError.CODE_NOT_FOUND,
                sdk.get(GetTicketJob.class).execute("T2"));

        // A sync that cannot reach the back end fails as a sync error; the wallet stays.
        backEnd.stop();
        // The use case's error is wrapped in a JobResult only so that assertError can be reused.
        assertError(SyncError.DOMAIN_TICKET_SYNC, 200, new JobResult<>(null, wallet.syncWallet().getError()));
        // The stored status still counts T1, as the failed sync left storage untouched.
        assertEquals(1, wallet.getWalletStatus().getResponse().getFinalState());
    }

    @Test
    public void availableAndHistoricalTicketsAreSplitAndSortedByTheirRules() throws JSONException {
        // A1's activation details are replaced whole, so it has no maxActivations of its own.
        save(
                // Active: the latest activated first.
                ticket("A1").put("state", "LIVE").put("activationDetails", new JSONObject().put("activations", 1)
                        .put("activationStartTimestamp", START - 20 * MINUTE).put("activationEndTimestamp", START + HOUR)),
                ticket("A2").put("activationDetails", new JSONObject().put("activations", 1)
                        .put("activationStartTimestamp", START - 5 * MINUTE).put("activationEndTimestamp", START + HOUR)),
                // Live, bought at the same time: by group, place in group, then fare type.
                ticket("L1").put("groupId", "b").put("groupSortIndex", 2),
                ticket("L2").put("groupId", "a").put("groupSortIndex", 9),
                ticket("L3").put("groupId", "b").put("groupSortIndex", 1),
                ticket("L4").put("groupId", "b").put("groupSortIndex", 2).put("fareType", "Child"),
                // Bought earlier, and expiring sooner.
                ticket("L5").put("purchasedTimestamp", START - 2 * DAY)
                        .put("validityPeriod", new JSONObject().put("validFromTimestamp", START - DAY)
                                .put("validToTimestamp", START + 2 * DAY)),
                ticket("N1").put("purchasedTimestamp", START - 3 * DAY)
                        .put("validityPeriod", new JSONObject().put("validFromTimestamp", START + DAY)
                                .put("validToTimestamp", START + 5 * DAY)),
                // Historical: the latest finished first.
                ticket("H1").put("state", "USED").put("finalizationTimestamp", START - DAY),
                ticket("H2").put("validityPeriod", new JSONObject().put("validFromTimestamp", START - 9 * DAY)
                        .put("validToTimestamp", START - 2 * DAY)),
                // Needs what this SDK cannot do, so it is only counted.
                ticket("U1").put("requiresFeatures", new JSONArray().put("teleport")),
                // Another account's, not shown while that account is not logged in here.
                ticket("O1").put("accountId", "another"));

        // Actives come first, the latest activated first: A2 started 5 minutes ago, A1 20 minutes
        // ago. The tickets bought a day ago follow: L2 of group a, then group b by place, L3 at 1
        // and L1 and L4 at 2, where Adult goes before Child. L5, bought two days ago, and N1,
        // bought three, come last.
        assertEquals(Arrays.asList("A2", "A1", "L2", "L3", "L1", "L4", "L5", "N1"),
                ids(wallet.getAvailableTickets(AvailableTicketsSortOrder.RECENTLY_PURCHASED).getResponse()));
        // After the actives: L5 ends at START + 2 days and N1 at START + 5 days, then the rest,
        // which all end at START + 10 days, in the same group order as above.
        assertEquals(Arrays.asList("A2", "A1", "L5", "N1", "L2", "L3", "L1", "L4"),
                ids(wallet.getAvailableTickets(AvailableTicketsSortOrder.EXPIRING_SOON).getResponse()));
        final List<TicketSummary> historical = wallet.getHistoricalTickets().getResponse();
        assertEquals(Arrays.asList("H1", "H2"), ids(historical));
        // H2 was never marked finished, but its validity ended two days ago, so it reads EXPIRED
        // with that end as its finalisation date; H1, used a day ago, finished later and comes
        // first.
        assertEquals("EXPIRED", historical.get(1).getState());
        assertEquals(START - 2 * DAY, historical.get(1).getFinalisationDate().getTime());

        final WalletStatus status = wallet.getWalletStatus().getResponse();
        // Active A1 and A2, inactive L1 to L5, not yet valid N1, final H1 and H2, unsupported U1;
        // O1 appears in no count.
        assertEquals(Arrays.asList(2, 5, 1, 2, 1), Arrays.asList(status.getActive(), status.getInactive(),
                status.getNotYetValid(), status.getFinalState(), status.getUnsupported()));
    }

    @Test
    public void ticketDetailsOfAKnownTicketAndOfAnUnknownOne() throws Exception {
        save(ticket("T1").put("defaultValidationMethod", "VISUAL")
                .put("payloads", new JSONArray().put(new JSONObject().put("name", "main").put("symbology", "QR")
                        .put("dynamic", true))));

        final TicketDetails details = sdk.get(GetTicketDetailsUseCase.class).execute("T1").getSuccess();
        // The display name joins fare type and product name.
        assertEquals("Adult Day", details.getProductDisplayName());
        assertEquals("LIVE", details.getState());
        assertEquals(Integer.valueOf(0), details.getActivationSummary().getActivationsUsed());
        // With no activation yet, the expected finalisation is the end of validity, START plus ten
        // days.
        assertEquals(START + 10 * DAY, details.getExpectedFinalisationDate().getTime());
        assertEquals("VISUAL", details.getDefaultValidationMethod().name());
        assertTrue(details.getBarcodeSummaries().get(0).isDynamic());
        assertFalse(details.getUsagePeriodInfo().isUsagePeriodTicket());
        // All details hold just the one ticket saved.
        assertEquals(1, wallet.getAllTicketDetails().getResponse().size());

        assertError(TicketAccessError.DOMAIN_TICKET_ACCESS, TicketAccessError.CODE_NOT_FOUND,
                sdk.get(GetTicketDetailsUseCase.class).execute("T9"));
        // Without the entitlement the details are refused, known ticket or not.
        sdk = buildSdk();
        // The rebuilt locator grants nothing, so even T1, stored earlier, is refused.
        assertError(TicketAccessError.DOMAIN_TICKET_ACCESS, TicketAccessError.CODE_NO_ENTITLEMENT,
                sdk.get(GetTicketDetailsUseCase.class).execute("T1"));
        assertError(TicketAccessError.DOMAIN_TICKET_ACCESS, TicketAccessError.CODE_NO_ENTITLEMENT,
                sdk.get(GetAllTicketDetailsUseCase.class).execute());
    }

    // State, usage periods and activation

    @Test
    public void anActivatedTicketIsActiveThenUsedWhenItsUsagePeriodEnds() throws JSONException {
        // Two activations of an hour, both within a day of the first.
        final JSONObject ticket = ticket("T1");
        // UsagePeriodProcessorJob reads this usage period as DAY long.
        activationDetails(ticket).put("maxActivations", 2).put("usagePeriod", "D1");
        save(ticket);
        // Before any activation the processor asks for a duration warning.
        UsagePeriodInfo usagePeriod = sdk.get(UsagePeriodProcessorJob.class).execute(getTicket("T1")).getSuccess();
        assertTrue(usagePeriod.isDurationWarningNeeded());
        assertEquals(DAY, usagePeriod.getEffectiveDurationMillis());

        // Activating at START gives an end at START + HOUR, marked unsynced because it has not yet
        // reached the back end.
        assertFalse(sdk.get(ActivateTicketUseCase.Factory.class).create("T1").execute().hasFailed());
        Ticket activated = getTicket("T1");
        assertEquals(TicketState.ACTIVE, activated.getState());
        assertEquals(Integer.valueOf(1), activated.getActivationDetails().getActivations());
        assertEquals(Long.valueOf(START + HOUR), activated.getActivationDetails().getActivationEndTimestamp());
        assertTrue(activated.hasUnsyncedActivations());
        usagePeriod = sdk.get(UsagePeriodProcessorJob.class).execute(activated).getSuccess();
        assertTrue(usagePeriod.isInUsagePeriod() && usagePeriod.isUseItOrLoseItWarningNeeded());
        // The usage period runs from the first activation, so it expires at START + DAY.
        assertEquals(START + DAY, usagePeriod.getExpiryDate().getTime());

        // After the hour it may be activated again until the day is over, then it is used.
        now = START + 2 * HOUR;
        // Two hours in, the activation is over and the ticket is LIVE again, with one activation
        // left.
        assertEquals(TicketState.LIVE, getTicket("T1").getState());
        now = START + DAY;
        activated = getTicket("T1");
        // At START + DAY the usage period has ended, so the ticket reads USED with its second
        // activation unused, and a new activation fails as outside the usage period.
        assertEquals(TicketState.USED, activated.getState());
        assertFalse(sdk.get(UsagePeriodProcessorJob.class).execute(activated).getSuccess().isInUsagePeriod());
        assertError(ActivationError.DOMAIN_TICKET_ACTIVATION, ActivationError.CODE_NOT_IN_USAGE_PERIOD,
                sdk.get(ActivateTicketUseCase.Factory.class).create("T1").execute());
    }

    @Test
    public void activationsTheTicketDoesNotAllowAreRefused() throws Exception {
        final JSONObject usedUp = ticket("T1");
        // T1 has used its one activation, which ended an hour before START.
        activationDetails(usedUp).put("activations", 1)
                .put("activationStartTimestamp", START - 2 * HOUR).put("activationEndTimestamp", START - HOUR);
        final JSONObject withDisclaimer = ticket("T2");
        activationDetails(withDisclaimer).put("activationDisclaimer",
                new JSONObject().put("title", "Note").put("body", "Show on request"));
        save(usedUp, withDisclaimer);

        // The direct activation and the preview both apply the activation limit.
        assertError(ActivationError.DOMAIN_TICKET_ACTIVATION, ActivationError.CODE_ACTIVATION_LIMIT_EXCEEDED,
                sdk.get(ActivateTicketUseCase.Factory.class).create("T1").execute());
        assertError(ActivationError.DOMAIN_TICKET_ACTIVATION, ActivationError.CODE_ACTIVATION_LIMIT_EXCEEDED,
                sdk.get(RequestTicketActivationPreviewUseCase.Factory.class).create("T1").execute());
        // T9 was never saved.
        assertError(ActivationError.DOMAIN_TICKET_ACTIVATION, ActivationError.CODE_INVALID_TICKET,
                sdk.get(ActivateTicketUseCase.Factory.class).create("T9").execute());
        // A disclaimer must be seen, through the preview, before activating.
        assertError(ActivationError.DOMAIN_TICKET_ACTIVATION, ActivationError.CODE_DISCLAIMER_PRESENT,
                sdk.get(ActivateTicketUseCase.Factory.class).create("T2").execute());
        // The refused activation leaves T2 unchanged.
        assertEquals(TicketState.LIVE, getTicket("T2").getState());

        // With only ticket-details granted, the preview is refused for the missing activation
        // entitlement even though T2 could be activated.
        sdk = buildSdk("ticket-details");
        assertError(ActivationError.DOMAIN_TICKET_ACTIVATION, ActivationError.CODE_ENTITLEMENT_REQUIRED,
                sdk.get(RequestTicketActivationPreviewUseCase.Factory.class).create("T2").execute());
    }

    @Test
    public void aPreviewShowsTheActivationAndConfirmingItActivates() throws JSONException {
        final JSONObject ticket = ticket("T1");
        activationDetails(ticket).put("activationDisclaimer", new JSONObject().put("body", "Show on request"));
        // Valid for only half an hour more, so the activation would end with it.
        ticket.getJSONObject("validityPeriod").put("validToTimestamp", START + 30 * MINUTE);
        save(ticket);

        // The preview works out the activation that would start now without applying it: it starts
        // at START and ends at the validity end, START + 30 minutes, not START + HOUR, so it lasts
        // 30 minutes.
        final TicketActivationPreview preview =
                sdk.get(RequestTicketActivationPreviewUseCase.Factory.class).create("T1").execute().getSuccess();
        final ActivationSummary summary = preview.getActivationSummary();
        // One activation used, counting the one this preview would make.
        assertEquals(Integer.valueOf(1), summary.getActivationsUsed());
        assertEquals(START, summary.getActivationStart().getTime());
        assertEquals(START + 30 * MINUTE, summary.getActivationEnd().getTime());
        assertEquals(Long.valueOf(30 * MINUTE), summary.getActivationDuration());
        assertEquals("Show on request", summary.getActivationDisclaimer().getBody());
        // The ticket stays LIVE until the preview is confirmed.
        assertEquals(TicketState.LIVE, getTicket("T1").getState());

        // Confirming the preview activates with the shortened end it showed; unlike the direct
        // activation in the test above, the disclaimer does not block it.
        assertFalse(sdk.get(ConfirmTicketActivationUseCase.Factory.class).create(preview).execute().hasFailed());
        final Ticket activated = getTicket("T1");
        assertEquals(TicketState.ACTIVE, activated.getState());
        assertEquals(Long.valueOf(START + 30 * MINUTE), activated.getActivationDetails().getActivationEndTimestamp());
    }

    @Test
    public void anActivationIsKeptAcrossARestartAndGoesWithTheNextSync() throws Exception {
        final JSONObject ticket = ticket("T1");
        activationDetails(ticket).put("maxActivations", 3);
        // The ticket is put at the back end and synced before it is activated, so the later sync
        // sends the activation for a ticket the back end already holds.
        TicketHandlers.putTicket(backEnd, wallet.getWalletId().getResponse(), ticket);
        assertFalse(wallet.syncWallet().hasFailed());
        assertFalse(sdk.get(ActivateTicketUseCase.Factory.class).create("T1").execute().hasFailed());

        // A new locator over the stored data plays the restart: the activation at START is still
        // on record and still unsynced.
        sdk = buildSdk("ticket-details", "ticket-activation");
        assertEquals(Long.valueOf(START), sdk.get(GetTicketActivationsJob.class).execute("T1").getSuccess()
                .get(0).getTimestamp());
        assertTrue(getTicket("T1").hasUnsyncedActivations());

        // The back end records it; the device then clears its record, and the ticket keeps it.
        assertFalse(wallet.syncWallet().hasFailed());
        // Reads the back end's copy, which now counts one activation starting at START.
        final JSONObject recorded = activationDetails(TicketHandlers.ticket(backEnd, "T1"));
        assertEquals(1, recorded.getInt("activations"));
        assertEquals(START, recorded.getLong("activationStartTimestamp"));
        // The device's own record of activations is emptied once the back end holds it.
        assertTrue(sdk.get(GetTicketActivationsJob.class).execute("T1").getSuccess().isEmpty());
        final Ticket synced = getTicket("T1");
        assertEquals(Integer.valueOf(1), synced.getActivationDetails().getActivations());
        assertFalse(synced.hasUnsyncedActivations());
        // At START the synced hour-long activation is still running, so the ticket stays ACTIVE.
        assertEquals(TicketState.ACTIVE, synced.getState());
    }
}
