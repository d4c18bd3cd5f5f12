/*
 * Checks that the JSON converter handles ticket models. A sync response is read into raw tickets
 * whose stored JSON is then read and written as a Ticket. Optional parts may be missing and get
 * defaults, while required values must fail when they are absent. Sync requests, ticket details
 * and the brand configuration are written and read in both directions. Every test shares the
 * TICKET fixture or builds on it, and each removes or changes keys in a fresh JSONObject copy, so
 * no case sees another's edits.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belsavik.talrovo.sdk.converters.ConvertersModule;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.LocalTicketsMetadata;
import com.belsavik.talrovo.sdk.internal.models.ticket.RawTicket;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketActivationSyncData;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncData;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncRequestBody;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncResponseBody;
import com.belsavik.talrovo.sdk.internal.models.ticket.UniversalTicketBrandConfiguration;
import com.belsavik.talrovo.sdk.models.common.TextBlock;
import com.belsavik.talrovo.sdk.models.ticket.ActivationSummary;
import com.belsavik.talrovo.sdk.models.ticket.BarcodeSummary;
import com.belsavik.talrovo.sdk.models.ticket.PaymentCardInfo;
import com.belsavik.talrovo.sdk.models.ticket.Price;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;
import com.belsavik.talrovo.sdk.models.ticket.UsagePeriodInfo;
import com.belsavik.talrovo.sdk.models.ticket.ValidationMethod;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class TicketConvertersTest {

    /**
     * The locator holds only ConvertersModule, so every model below is read and written by the
     * converters that module registers.
     */
    private final JsonConverter jsonConverter = new ServiceLocator(
            Collections.singletonList(new ConvertersModule())).get(JsonConverter.class);

    /**
     * A full ticket with every optional part filled in. Tests copy it into a JSONObject and remove
     * keys to build the missing-value cases, and timestamps 1000, 2000, 2500 and 3000 are the
     * values asserted later.
     */
    private static final String TICKET = "{\"id\":\"T1\",\"state\":\"LIVE\",\"fareType\":\"Adult\","
            + "\"productName\":\"Day pass\",\"price\":{\"currencyCode\":\"GBP\",\"amount\":450},"
            + "\"purchasedTimestamp\":1000,\"validityPeriod\":{\"validFromTimestamp\":2000,\"validToTimestamp\":3000},"
            + "\"activationDetails\":{\"activations\":1,\"maxActivations\":3,\"activationStartTimestamp\":2500,"
            + "\"activationDisclaimer\":{\"title\":\"Note\",\"body\":\"Show on request\"}},"
            + "\"ticketSymbolIds\":[\"template=metro\"],\"selfServiceRefundEnabled\":true,"
            + "\"payloads\":[{\"payload\":\"QUJD\",\"symbology\":\"QR\",\"primary\":true,\"dynamic\":false}]}";

    @Test
    public void aSyncedTicketIsKeptWholeAndReadWithItsParts() throws JSONException {
        // The response wraps TICKET in ticketList and lists one deleted id, T0, so both lists are
        // read in one pass.
        final TicketSyncResponseBody body = jsonConverter.convert(
                "{\"ticketList\":[" + TICKET + "],\"ticketToDeletedIds\":[\"T0\"]}", TicketSyncResponseBody.class);
        assertEquals(Collections.singletonList("T0"), body.getTicketToDeletedIds());
        // A RawTicket exposes a few parsed fields (id, activation limits) and also keeps the full
        // ticket JSON for later reading.
        final RawTicket rawTicket = body.getTicketList().get(0);
        assertEquals("T1", rawTicket.getTicketId());
        assertEquals(Integer.valueOf(3), rawTicket.getActivationDetails().getMaxActivations());

        // The stored raw JSON reads as the ticket, and the ticket writes back to the same form.
        final Ticket stored = jsonConverter.convert(rawTicket.getTicketJson(), Ticket.class);
        // Writing the stored ticket and reading it again proves the written form holds every field
        // asserted below, not only the raw input.
        final Ticket ticket = jsonConverter.convert(jsonConverter.convert(stored), Ticket.class);
        assertEquals(TicketState.LIVE, ticket.getState());
        assertEquals(new Price("GBP", 450), ticket.getPrice());
        assertEquals(Long.valueOf(3000), ticket.getValidityPeriod().getValidToTimestamp());
        assertEquals(Long.valueOf(2500), ticket.getActivationDetails().getActivationStartTimestamp());
        assertEquals("Show on request", ticket.getActivationDetails().getActivationDisclaimer().getBody());
        assertEquals(Collections.singletonList("template=metro"), ticket.getTicketSymbolIds());
        assertTrue(ticket.getSelfServiceRefundEnabled());
        assertTrue(ticket.getPayloads().get(0).isPrimary());
        assertEquals("QR", ticket.getPayloads().get(0).getSymbology());
        // Route and finalization timestamp are missing from TICKET, so they read as null rather
        // than as defaults.
        assertNull(ticket.getRoute());
        assertNull(ticket.getFinalizationTimestamp());
    }

    @Test
    public void optionalPartsMayBeMissingAndAnUnknownStateReadsAsUnknown() throws JSONException {
        // A fresh copy of TICKET, so the removals here leave the shared constant and the other
        // tests untouched.
        final JSONObject json = new JSONObject(TICKET);
        json.remove("activationDetails");
        json.remove("payloads");
        json.remove("selfServiceRefundEnabled");
        // A state name the converter does not know must read as TicketState.UNKNOWN instead of
        // failing the whole ticket.
        json.put("state", "SUSPENDED");
        final Ticket ticket = jsonConverter.convert(json.toString(), Ticket.class);
        assertEquals(TicketState.UNKNOWN, ticket.getState());
        // Defaults when parts are missing: activationDetails becomes null, payloads becomes an
        // empty list, and selfServiceRefundEnabled becomes false.
        assertNull(ticket.getActivationDetails());
        assertTrue(ticket.getPayloads().isEmpty());
        assertFalse(ticket.getSelfServiceRefundEnabled());

        // An empty object is a valid sync response, and both of its lists default to empty.
        final TicketSyncResponseBody emptyBody = jsonConverter.convert("{}", TicketSyncResponseBody.class);
        assertTrue(emptyBody.getTicketList().isEmpty());
        assertTrue(emptyBody.getTicketToDeletedIds().isEmpty());
    }

    @Test
    public void aMissingRequiredValueFails() throws JSONException {
        // Each case pairs the key to remove with the class to read; the id key is checked against
        // RawTicket, while validityPeriod and price are checked against Ticket.
        final Object[][] cases = {{"validityPeriod", Ticket.class}, {"price", Ticket.class}, {"id", RawTicket.class}};
        for (final Object[] missing : cases) {
            final JSONObject json = new JSONObject(TICKET);
            json.remove((String) missing[0]);
            try {
                jsonConverter.convert(json.toString(), (Class<?>) missing[1]);
                fail("read a ticket without " + missing[0]);
            } catch (JSONException expected) {
                // expected
            }
        }
        try {
            // Ticket ids and a sync timestamp alone are not enough, because the metadata must also
            // carry its storage version or reading fails.
            jsonConverter.convert("{\"ticketIds\":[\"T1\"],\"lastSynchronisationTimestamp\":5}", LocalTicketsMetadata.class);
            fail("read metadata without its storage version");
        } catch (JSONException expected) {
            // expected
        }
    }

    @Test
    public void syncDataGoesOutWithItsActivations() throws JSONException {
        // One ticket with two activation starts, 100 and 250, each also given as an activation
        // record built from the same timestamp, with one activation left.
        final TicketSyncRequestBody body = new TicketSyncRequestBody();
        // The state is passed as ACTIVE's broker name, and that name is what appears as the state
        // string in the JSON.
        body.setTicketSyncData(Collections.singletonList(new TicketSyncData(
                Arrays.asList(100L, 250L),
                Arrays.asList(TicketActivationSyncData.builder().build(100L), TicketActivationSyncData.builder().build(250L)),
                "T1", TicketState.ACTIVE.getBrokerName(), 1)));
        final JSONObject data = new JSONObject(jsonConverter.convert(body)).getJSONArray("ticketSyncData").getJSONObject(0);
        assertEquals("T1", data.getString("ticketId"));
        assertEquals("ACTIVE", data.getString("state"));
        // Index 1 is the second start, 250, in both arrays, so the two lists keep their order and
        // stay aligned.
        assertEquals(250L, data.getJSONArray("activationStarts").getLong(1));
        assertEquals(250L, data.getJSONArray("activations").getJSONObject(1).getLong("timestamp"));
        // remainingActivations is written as a plain number taken from the last constructor
        // argument.
        assertEquals(1, data.getInt("remainingActivations"));
    }

    @Test
    public void ticketDetailsComeBackEqualFromTheirJson() throws JSONException {
        // Many nulls and empty lists are mixed with set values so the round trip covers both
        // absent and present fields. Dates are built from epoch milliseconds.
        final TicketDetails details = new TicketDetails("Adult", null, new Date(3000), "Day pass", "ACTIVE", "T1",
                null, Collections.singletonList("template=metro"), "G1", 2, new Date(2000), new Date(3000),
                "Adult Day pass", new Date(1000),
                new ActivationSummary(1, 3, 60000L, false, new Date(2500), new Date(2500), new Date(2560),
                        new TextBlock("Note", null)),
                null, Collections.emptyList(), null, null, new Price("GBP", 450), "£4.50",
                Collections.singletonList(new PaymentCardInfo("**** 1111", "VISA")), true,
                Collections.singletonList("barcode"), null, null, null, ValidationMethod.BARCODE, 1,
                Arrays.asList(1, 2), Collections.emptyList(), true,
                Collections.singletonList(new BarcodeSummary("main", "QR", true)), null, null,
                new UsagePeriodInfo(true, true, 3600000L, new Date(3000), false, true));
        final String json = jsonConverter.convert(details);
        // The activation end, new Date(2560), is written as the number 2560 under
        // activationSummary.activationEnd, which shows Dates are written as epoch milliseconds.
        assertEquals(2560L, new JSONObject(json).getJSONObject("activationSummary").getLong("activationEnd"));
        // Reading the written JSON must give an object equal to the original, so every field
        // TicketDetails compares has to survive the round trip.
        assertEquals(details, jsonConverter.convert(json, TicketDetails.class));
    }

    @Test
    public void theBrandConfigurationReadsItsMapsAndSelectedForValidationPart() throws JSONException {
        // Covers map-valued fields (face heights as Integers, barcode names as Strings), a decimal
        // corner radius and the nested selectedForValidationConfig object.
        final UniversalTicketBrandConfiguration configuration = jsonConverter.convert(
                "{\"defaultLayoutPreset\":\"barcode\",\"ticketFaceHeights\":{\"header\":120},"
                        + "\"secondaryBarcodeNames\":{\"default\":\"Backup\"},\"activateTicketButtonCornerRadius\":4.5,"
                        + "\"selectedForValidationConfig\":{\"color\":\"#00FF00\",\"recentActivationDurationInSeconds\":300}}",
                UniversalTicketBrandConfiguration.class);
        assertEquals(Integer.valueOf(120), configuration.getTicketFaceHeights().get("header"));
        assertEquals("Backup", configuration.getSecondaryBarcodeNames().get("default"));
        assertEquals(Double.valueOf(4.5), configuration.getActivateTicketButtonCornerRadius());
        assertEquals(Long.valueOf(300), configuration.getSelectedForValidationConfig().getRecentActivationDurationInSeconds());
        // Keys that are absent, whether nested or top level, read as null Booleans rather than
        // false.
        assertNull(configuration.getSelectedForValidationConfig().getUnsyncedActivationEnabled());
        assertNull(configuration.getHideTicketPrice());
    }
}
