/*
 * Covers the broker envelope as the module-built JSON converter handles it. A request writes its
 * own fields at the top level with the request header nested under "header", and unset values are
 * written as JSON null. A reply is read for its optional header and error list, and unknown keys
 * are skipped. An error entry without its code must raise JSONException.
 */
package com.belsavik.talrovo.sdk.converters.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.belsavik.talrovo.sdk.converters.ConvertersModule;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.authentication.DeviceAuthenticationRequest;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerError;
import com.belsavik.talrovo.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.talrovo.sdk.internal.models.network.RequestHeader;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class NetworkConvertersTest {

    private final JsonConverter jsonConverter = new ServiceLocator(
            Collections.singletonList(new ConvertersModule())).get(JsonConverter.class);

    @Test
    public void aRequestCarriesItsHeaderBesideItsFields() throws JSONException {
        final DeviceAuthenticationRequest request = new DeviceAuthenticationRequest();
        request.setPassword("secret");
        // Only the first header argument is null. The asserts below show it written as
        // sessionToken, and "device-1" written as deviceId.
        request.setHeader(new RequestHeader(null, "app", "device-1", "Android", "1.0", "2.0", "en_GB"));

        final JSONObject json = new JSONObject(jsonConverter.convert(request));
        assertEquals("secret", json.getString("password"));
        // appId was never set on the request, yet the key is present with JSON null instead of
        // being dropped.
        assertEquals(JSONObject.NULL, json.get("appId"));
        assertEquals("device-1", json.getJSONObject("header").getString("deviceId"));
        assertEquals(JSONObject.NULL, json.getJSONObject("header").get("sessionToken"));

        final DeviceAuthenticationRequest readBack =
                jsonConverter.convert(json.toString(), DeviceAuthenticationRequest.class);
        // Only the header is compared after reading back, so this checks that the nested object is
        // rebuilt equal, including its null session token.
        assertEquals(request.getHeader(), readBack.getHeader());
    }

    @Test
    public void aReplyIsReadForItsHeaderAndErrorsWithEitherMissing() throws JSONException {
        // "other" is not part of the reply model, and the read must skip it rather than fail.
        // sessionTokenExpiry is a number too large for an int, so it must read as a Long.
        final EmptyBrokerResponse response = jsonConverter.convert(
                "{\"header\":{\"sessionToken\":\"t2\",\"sessionTokenExpiry\":1700000000000},"
                        + "\"errorList\":[{\"domain\":\"UserServiceError\",\"code\":1003}],\"other\":1}",
                EmptyBrokerResponse.class);
        assertEquals("t2", response.getHeader().getSessionToken());
        assertEquals(Long.valueOf(1700000000000L), response.getHeader().getSessionTokenExpiry());
        // The error has no third value in the JSON, so the expected BrokerError takes null there.
        assertEquals(new BrokerError("UserServiceError", 1003, null), response.getErrorList().get(0));

        // An empty object is a valid reply: header and errorList both stay null. This differs from
        // station lines, where a missing list reads as empty.
        final EmptyBrokerResponse bare = jsonConverter.convert("{}", EmptyBrokerResponse.class);
        assertNull(bare.getHeader());
        assertNull(bare.getErrorList());
    }

    @Test
    public void anErrorWithoutItsCodeFails() {
        try {
            // The domain alone is not enough, because code is required in every error entry.
            jsonConverter.convert("{\"errorList\":[{\"domain\":\"UserServiceError\"}]}", EmptyBrokerResponse.class);
            fail("read an error without a code");
        } catch (JSONException expected) {
            // expected
        }
    }
}
