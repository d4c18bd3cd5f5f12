/*
 * Reads account-based ticketing models through the module-built JSON converter. An optional field
 * that is absent must come back as null. Writing a model and reading it back must give an equal
 * object. A barcode token without its payload must be rejected with JSONException.
 */
package com.belsavik.talrovo.sdk.converters.abt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.belsavik.talrovo.sdk.converters.ConvertersModule;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.abt.BarcodeTokenInternal;
import com.belsavik.talrovo.sdk.internal.models.abt.GetAllAccountTokensResponse;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.Collections;

import org.json.JSONException;
import org.junit.Test;

public class AccountBasedTicketingConvertersTest {

    private final JsonConverter jsonConverter = new ServiceLocator(
            Collections.singletonList(new ConvertersModule())).get(JsonConverter.class);

    @Test
    public void anAccountsTokensReadWithAndWithoutASmartCardNumber() throws JSONException {
        // The primary token carries inventoryControlNumber and the barcode entry in tokens does
        // not, so one read covers both the present and absent case of that optional field.
        final GetAllAccountTokensResponse response = jsonConverter.convert(
                "{\"primaryTapAndRideToken\":{\"tokenId\":\"c1\",\"travelEligibility\":\"ELIGIBLE\","
                        + "\"mediaType\":\"SMARTCARD\",\"inventoryControlNumber\":\"4111\",\"linkedToStoredValue\":true},"
                        + "\"tokens\":[{\"tokenId\":\"b1\",\"travelEligibility\":\"ELIGIBLE\",\"mediaType\":\"BARCODE\","
                        + "\"linkedToStoredValue\":false}]}",
                GetAllAccountTokensResponse.class);
        assertEquals("4111", response.getPrimaryTapAndRideToken().getInventoryControlNumber());
        assertNull(response.getTokens().get(0).getInventoryControlNumber());
        // Round trip: the written response must read back equal to the original, compared through
        // the model's equals, which takes in the nested tokens.
        assertEquals(response, jsonConverter.convert(jsonConverter.convert(response), GetAllAccountTokensResponse.class));
    }

    @Test
    public void aBarcodeTokenReadsAndOneWithoutItsPayloadFails() throws JSONException {
        final BarcodeTokenInternal token = jsonConverter.convert(
                "{\"tokenId\":\"b1\",\"issueVersion\":3,\"travelEligibility\":\"ELIGIBLE\",\"payloadData\":\"AAEC\"}",
                BarcodeTokenInternal.class);
        assertEquals(3, token.getIssueVersion());
        assertEquals(token, jsonConverter.convert(jsonConverter.convert(token), BarcodeTokenInternal.class));
        try {
            // This is the same token as above minus payloadData. Unlike inventoryControlNumber,
            // this field is required, so the read must throw.
            jsonConverter.convert("{\"tokenId\":\"b1\",\"issueVersion\":3,\"travelEligibility\":\"ELIGIBLE\"}",
                    BarcodeTokenInternal.class);
            fail("read a barcode token without its payload");
        } catch (JSONException expected) {
            // expected
        }
    }
}
