package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.common.ResetError;
import com.belsavik.talrovo.sdk.error.inappmessaging.InAppMessagingError;
import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.internal.models.ticket_activation.TicketActivationRecordList;
import com.belsavik.talrovo.sdk.jobs.account.delete.DeleteUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.authentication.authenticate.AuthenticateDeviceJobExecutor;
import com.belsavik.talrovo.sdk.jobs.authentication.delete.DeleteAppIdAndPasswordJob;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAppPasswordJob;
import com.belsavik.talrovo.sdk.jobs.common.reset.ResetDeviceDataUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.data_migration.MigrateDataJob;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;
import com.belsavik.talrovo.sdk.models.authentication.DeviceAccount;
import com.belsavik.talrovo.sdk.models.data_migration.MigrationData;
import com.belsavik.talrovo.sdk.models.info.LocalEnvironmentInfo;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;
import com.belsavik.talrovo.sdk.platform.info.PlatformInfo;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackEnd;

/**
 * The app's own data, the environment info, the home message, the old SDK's data taken in and the
 * device reset, on the shared services against the back end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataTest {

    private BackEnd backEnd;
    private ServiceLocator services;

    @Before
    public void start() throws Exception {
        backEnd = BackEnd.start(0);
        // These entitlement names are the ones MigrateDataJob and the reset check for; the
        // migration test compares against a set built without them.
        services = StandInServices.sharedServices(
                StandInServices.configuration(backEnd, "device-reset", "data-migration"));
    }

    @After
    public void stop() {
        backEnd.stop();
    }

    @Test
    public void appDataIsSavedReadAndDeleted() {
        final StorageUseCases storage = new StorageUseCases(services, new UseCaseExecutor(services));
        final byte[] trips = "[\"Harbour\"]".getBytes(StandardCharsets.UTF_8);
        // The round trip: a missing key fails with no-data, the saved bytes come back equal, and
        // after delete the same key fails with no-data again.
        assertEquals(StorageError.CODE_NO_DATA_FOR_KEY, storage.getData("recentTrips").getError().getCode());
        assertFalse(storage.saveData("recentTrips", trips).hasFailed());
        assertArrayEquals(trips, storage.getData("recentTrips").getResponse());
        assertFalse(storage.deleteData("recentTrips").hasFailed());
        assertEquals(StorageError.CODE_NO_DATA_FOR_KEY, storage.getData("recentTrips").getError().getCode());
    }

    @Test
    public void theLocalEnvironmentNamesTheDeviceAndTheSdk() {
        // Authenticates first, then requires the info's app id and device id to match what
        // GetAppIdJob and PlatformInfo report on their own.
        assertFalse(services.get(AuthenticateDeviceJobExecutor.class).execute().hasFailed());
        final LocalEnvironmentInfo info = services.get(GetLocalEnvironmentInfoUseCase.class).execute().getSuccess();
        assertEquals(services.get(GetAppIdJob.class).execute().getSuccess(), info.getAppId());
        assertEquals(services.get(PlatformInfo.class).getDeviceId().getSuccess(), info.getDeviceId());
        assertEquals(backEnd.brandId(), info.getBrandId());
        // The build stage is the "test" passed in the configuration. The user agent must carry the
        // SDK name and version with a space on each side.
        assertEquals("test", info.getBuildStage());
        assertTrue(info.getUserAgent().contains(" TalroVoSDK/9.7.0 "));
    }

    @Test
    public void theHomeMessageForThisWallet() throws Exception {
        final InAppMessagingUseCases inAppMessaging = new InAppMessagingUseCases(services, new UseCaseExecutor(services));

        assertEquals("Welcome aboard", new JSONObject(inAppMessaging.getMainMessage().getResponse()).getString("title"));
        backEnd.state().getJSONObject("messages").remove("home");
        assertEquals(InAppMessagingError.CODE_MESSAGE_NOT_FOUND, inAppMessaging.getMainMessage().getError().getCode());
    }

    @Test
    public void theOldSdksDataIsTakenInAndAResetLeavesNoneBehind() throws Exception {
        // One activation record for ticket T1. The map key T1 is what names the stored credential
        // entry activations-T1 that is read back below.
        final List<TicketActivationRecord> activations =
                Collections.singletonList(new TicketActivationRecord("T1", 1_700_000_000_000L, 1));
        // The old SDK's device account, user account, a session token that expires an hour
        // (3,600,000 ms) from now, the string "[]" and the activations map.
        final MigrationData old = new MigrationData(new DeviceAccount("app-1", "secret"),
                new UserAccount("ann", "account-1", "ann@example.com"),
                new AuthenticationToken("session-1", System.currentTimeMillis() + 3_600_000), "[]",
                Collections.singletonMap("T1", activations));
        final ServiceLocator unentitled = StandInServices.sharedServices(StandInServices.configuration(backEnd));

        // Without the entitlement the migration fails with its own code, and the app id on the
        // entitled set is still null.
        assertEquals(MigrateDataJob.CODE_ENTITLEMENT_NOT_FOUND,
                unentitled.get(MigrateDataJob.Factory.class).create(old).execute().getFailure().getCode());
        assertNull(services.get(GetAppIdJob.class).execute().getSuccess());

        // With the entitlement, each part of the old data lands where the current jobs read it:
        // the app id and password, the user account, the session token, and the activations stored
        // as JSON under activations-T1.
        assertFalse(services.get(MigrateDataJob.Factory.class).create(old).execute().hasFailed());
        assertEquals("app-1", services.get(GetAppIdJob.class).execute().getSuccess());
        assertEquals("secret", services.get(GetAppPasswordJob.class).execute().getSuccess());
        assertEquals(old.getUserAccount(), services.get(GetUserAccountJob.class).execute().getSuccess());
        assertEquals("session-1", services.get(AuthenticationTokenRepository.class).getToken().getSuccess().getToken());
        final String stored = services.get(PlatformCredentialStorage.class).getValueForKey("activations-T1").getSuccess();
        assertEquals(activations, services.get(JsonConverter.class).convert(stored, TicketActivationRecordList.class));

        // The reset checks entitlements as well: through the unentitled set it fails and the app
        // id survives.
        assertEquals(ResetError.CODE_ENTITLEMENT_NOT_FOUND, reset(unentitled).execute().getFailure().getCode());
        assertEquals("app-1", services.get(GetAppIdJob.class).execute().getSuccess());

        // Through the entitled set the reset clears the app id, the password, the user account and
        // the token.
        assertFalse(reset(services).execute().hasFailed());
        assertNull(services.get(GetAppIdJob.class).execute().getSuccess());
        assertNull(services.get(GetAppPasswordJob.class).execute().getSuccess());
        assertNull(services.get(GetUserAccountJob.class).execute().getSuccess());
        assertNull(services.get(AuthenticationTokenRepository.class).getToken().getSuccess());
    }

    /** The reset as CommonJobsModule builds it. */
    private static ResetDeviceDataUseCase reset(final ServiceLocator services) {
        // Builds the reset from the given set's own jobs and entitlements, so the same helper
        // yields both the entitled and the unentitled reset.
        return new ResetDeviceDataUseCase(services.get(DeleteAppIdAndPasswordJob.class),
                services.get(DeleteUserAccountJob.class), services.get(ApiEntitlements.class));
    }
}
