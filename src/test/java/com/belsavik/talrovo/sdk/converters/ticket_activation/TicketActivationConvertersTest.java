/*
 * Checks that a list of ticket activation records is written and read back equal and in the same
 * order. It also checks that reading fails when the record list is missing or when a record lacks
 * one of its fields.
 */
package com.belsavik.talrovo.sdk.converters.ticket_activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.belsavik.talrovo.sdk.converters.ConvertersModule;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket_activation.TicketActivationRecordList;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.junit.Test;

public class TicketActivationConvertersTest {

    private final JsonConverter jsonConverter = new ServiceLocator(
            Collections.singletonList(new ConvertersModule())).get(JsonConverter.class);

    @Test
    public void storedActivationRecordsComeBackInOrder() throws JSONException {
        // Two records for the same ticket, at timestamps 100 and 250, so equality after the round
        // trip also proves the order is kept.
        final TicketActivationRecordList records = new TicketActivationRecordList(Arrays.asList(
                new TicketActivationRecord("T1", 100L, 1), new TicketActivationRecord("T1", 250L, 2)));
        // The list is written to JSON and read straight back, and the result must equal the
        // original list.
        assertEquals(records, jsonConverter.convert(jsonConverter.convert(records), TicketActivationRecordList.class));

        // The first case has no activationRecords key at all. The second has a record with only
        // ticketId and timestamp and no third value, so both must raise JSONException.
        for (final String json : new String[] {"{}", "{\"activationRecords\":[{\"ticketId\":\"T1\",\"timestamp\":100}]}"}) {
            try {
                jsonConverter.convert(json, TicketActivationRecordList.class);
                fail("read " + json);
            } catch (JSONException expected) {
                // expected
            }
        }
    }
}
