package com.belsavik.talrovo.sdk.jobs.visval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.converters.ConvertersModule;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.ticket.TicketValidationError;
import com.belsavik.talrovo.sdk.helpers.CurrentCalendarProvider;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

public class VisualValidationColoursTest {

    private static final String TICKET = "{\"id\":\"T1\",\"state\":\"%s\",\"fareType\":\"Adult\","
            + "\"productName\":\"Day pass\",\"price\":{\"currencyCode\":\"GBP\",\"amount\":450},"
            + "\"purchasedTimestamp\":1000,\"validityPeriod\":{\"validFromTimestamp\":2000,\"validToTimestamp\":3000},"
            + "\"ticketSymbolIds\":[],\"selfServiceRefundEnabled\":false,\"payloads\":[]}";
    // 2024-05-01 10:00:30 on the device's clock, an even second
    private static final long NOW = new GregorianCalendar(2024, Calendar.MAY, 1, 10, 0, 30).getTimeInMillis();

    private final JsonConverter jsonConverter = new ServiceLocator(
            Collections.singletonList(new ConvertersModule())).get(JsonConverter.class);
    private long now = NOW;
    private final GetVisualValidationColoursJob.Factory jobFactory = new GetVisualValidationColoursJob.Factory(
            new VisualValidationColoursInternalGenerator.Factory(
                    new CurrentCalendarProvider(() -> now), new VisualValidationSeedArrayFactory()));

    private Ticket ticket(final String state) throws Exception {
        return jsonConverter.convert(String.format(TICKET, state), Ticket.class);
    }

    @Test
    public void anActiveTicketsColoursChangeWithTimeAndAreTheSameForTheSameMoment() throws Exception {
        final VisualValidationColoursGenerator generator = jobFactory.create(ticket("ACTIVE"), false).execute().getSuccess();
        final List<Integer> colours = generator.calculateColours();
        assertEquals(3, colours.size());
        assertNotEquals(colours.get(0), colours.get(1));
        assertNotEquals(colours.get(1), colours.get(2));
        // Another generator for another ticket, at the same moment, shows the same colours.
        assertEquals(colours, jobFactory.create(ticket("ACTIVE"), true).execute().getSuccess().calculateColours());

        now = NOW + 29_000;
        assertEquals(colours, generator.calculateColours());
        // Within the hour only the last colour changes, and every minute.
        List<Integer> previous = colours;
        for (int minute = 1; minute < 60; minute++) {
            now = NOW + minute * 60_000L;
            final List<Integer> later = generator.calculateColours();
            assertEquals(colours.subList(0, 2), later.subList(0, 2));
            assertNotEquals(previous.get(2), later.get(2));
            assertNotEquals(later.get(1), later.get(2));
            previous = later;
        }
        now = NOW + 24 * 3600_000L;
        assertNotEquals(colours, generator.calculateColours());
    }

    @Test
    public void dimmingHalvesTheColoursOnOddSecondsAndAnInactiveTicketHasNone() throws Exception {
        final VisualValidationColoursGenerator dimming = jobFactory.create(ticket("ACTIVE"), true).execute().getSuccess();
        final List<Integer> bright = dimming.calculateColours();
        now = NOW + 1000;
        final List<Integer> dimmed = dimming.calculateColours();
        for (int i = 0; i < 3; i++) {
            assertEquals(0xFF000000 | (bright.get(i) >> 1 & 0x7F7F7F), (int) dimmed.get(i));
        }

        for (final String state : new String[]{"LIVE", "USED", "EXPIRED"}) {
            final JobResult<VisualValidationColoursGenerator> result = jobFactory.create(ticket(state), false).execute();
            assertNull(result.getSuccess());
            assertTrue(result.getFailure().containsError(TicketValidationError.DOMAIN_TICKET_VALIDATION, 105));
        }
    }
}
