/*
 * Reads and writes account models through the module-built JSON converter and feeds the results
 * into the public types built from them. A refused login keeps its nested additional info, which
 * DeviceSwitchInformation unpacks. An entitlement request writes unset fields as JSON null. An
 * entitlement reply is turned into an EntitlementSummary by its factory, and the test checks how
 * each wire field lands in the summary.
 */
package com.belsavik.talrovo.sdk.converters.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belsavik.talrovo.sdk.converters.ConvertersModule;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginResponse;
import com.belsavik.talrovo.sdk.internal.models.account.CreateEntitlementRequest;
import com.belsavik.talrovo.sdk.internal.models.account.CreateEntitlementRequestDetails;
import com.belsavik.talrovo.sdk.internal.models.account.CreateEntitlementResponse;
import com.belsavik.talrovo.sdk.jobs.account.get.EntitlementSummaryFactory;
import com.belsavik.talrovo.sdk.models.account.DeviceSwitchInformation;
import com.belsavik.talrovo.sdk.models.account.EntitlementStatus;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;
import com.belsavik.talrovo.sdk.models.account.LoginResult;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class AccountConvertersTest {

    private final JsonConverter jsonConverter = new ServiceLocator(
            Collections.singletonList(new ConvertersModule())).get(JsonConverter.class);

    @Test
    public void aLoginRefusedForAnotherDeviceReadsItsDeviceInformation() throws JSONException {
        // The header's sessionToken is an explicit null and there is no emailAddress key, so the
        // read must accept the null and leave the email unset. The reason string and the nested
        // additionalInfo object are kept raw for later parsing.
        final String json = "{\"header\":{\"sessionToken\":null},\"accountId\":\"a1\",\"username\":\"ann@example.com\","
                + "\"loginResult\":{\"reason\":\"FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE\",\"additionalInfo\":"
                + "{\"remainingChanges\":2,\"assignedDeviceName\":\"Pixel\",\"nextChangeAvailableInDays\":0}}}";
        final AccountLoginResponse response = jsonConverter.convert(json, AccountLoginResponse.class);
        assertEquals("a1", response.getAccountId());
        assertNull(response.getEmailAddress());
        // LoginResult.parse maps the raw reason string to an enum value. An unrecognised string
        // such as LOCKED maps to FAILED, as checked at the end of this test.
        assertEquals(LoginResult.FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE,
                LoginResult.parse(response.getLoginResult().getReason()));
        final DeviceSwitchInformation information =
                new DeviceSwitchInformation(response.getLoginResult().getAdditionalInfo());
        assertEquals(Integer.valueOf(2), information.getRemainingChanges());
        assertEquals("Pixel", information.getAssignedDeviceName());

        // Written back, the nested result reads the same.
        final AccountLoginResponse readBack =
                jsonConverter.convert(jsonConverter.convert(response), AccountLoginResponse.class);
        // The rebuilt DeviceSwitchInformation is compared rather than the raw map, so the round
        // trip must keep remainingChanges, the device name and the days count readable the same
        // way.
        assertEquals(information, new DeviceSwitchInformation(readBack.getLoginResult().getAdditionalInfo()));

        // A successful login has no additional info, and an unknown reason is a failure.
        final AccountLoginResponse success = jsonConverter.convert(
                "{\"accountId\":\"a1\",\"username\":\"u\",\"loginResult\":{\"reason\":\"SUCCESS\"}}",
                AccountLoginResponse.class);
        // additionalInfo is absent in a SUCCESS reply and reads as null. Any code that builds
        // DeviceSwitchInformation from it must only do so for the refused case.
        assertNull(success.getLoginResult().getAdditionalInfo());
        assertEquals(LoginResult.FAILED, LoginResult.parse("LOCKED"));
    }

    @Test
    public void anEntitlementIsAskedForAndReadIntoItsSummary() throws JSONException {
        // Only the restriction name and rider type id are set. Every other field, such as proofId,
        // stays unset.
        final CreateEntitlementRequestDetails details = new CreateEntitlementRequestDetails();
        details.setProductRestrictionName("STUDENT");
        details.setRiderTypeRestrictionId(7);
        final JSONObject request = new JSONObject(jsonConverter.convert(new CreateEntitlementRequest(details)));
        assertEquals(7, request.getJSONObject("entitlement").getInt("riderTypeRestrictionId"));
        // proofId was never set, yet it is written as JSON null rather than left out, which
        // matches how the converter writes every missing value.
        assertEquals(JSONObject.NULL, request.getJSONObject("entitlement").get("proofId"));

        final CreateEntitlementResponse response = jsonConverter.convert(
                "{\"entitlement\":{\"id\":5,\"enabled\":true,\"productRestrictionName\":\"STUDENT\","
                        + "\"riderTypeRestrictionId\":7,\"status\":\"ON_HOLD\",\"creationDate\":1000}}",
                CreateEntitlementResponse.class);
        // The factory turns the wire entitlement into the public summary. Id 5 becomes
        // entitlementId and riderTypeRestrictionId 7 becomes productRestrictionId. creationDate
        // 1000 becomes a Date of 1000 ms, and the absent expirationDate stays null.
        final EntitlementSummary summary = new EntitlementSummaryFactory().create(response.getEntitlement());
        assertEquals(Integer.valueOf(5), summary.getEntitlementId());
        assertEquals(Integer.valueOf(7), summary.getProductRestrictionId());
        assertEquals(1000L, summary.getCreationDate().getTime());
        assertNull(summary.getExpirationDate());
        // A reply status of ON_HOLD ends up as UNKNOWN in the summary, which pins the factory's
        // mapping for that value.
        assertEquals(EntitlementStatus.UNKNOWN, summary.getStatus());
    }
}
