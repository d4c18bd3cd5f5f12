/*
 * Runs device authentication and the broker jobs against a BackEnd started before each test and
 * stopped after it. The shared services come from a configuration that includes retail-access.
 * Tests read and edit the back end's stored devices and sessions to force expiry, rejection and
 * refetching. They then check which tokens the client keeps, drops or replaces.
 */
package com.belsavik.talrovo.sdk.jobs.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.StandInServices;
import com.belsavik.talrovo.sdk.api.broker.token.TokensClient;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.constants.UserServiceErrorConstants;
import com.belsavik.talrovo.sdk.error.network.BrokerHttpError;
import com.belsavik.talrovo.sdk.error.network.ETAHttpError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.token.TokensRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.authentication.authenticate.AuthenticateDeviceJobExecutor;
import com.belsavik.talrovo.sdk.jobs.authentication.check.CheckAuthenticationTokenValidityJob;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;
import com.belsavik.talrovo.sdk.jobs.token.ETAAuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.token.GetTokenJob;
import com.belsavik.talrovo.sdk.jobs.token.JWTTokenParser;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackEnd;
import standin.backend.Reply;

/**
 * Device authentication and the broker's jobs, through the shared services, against the back
 * end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BrokerNetworkTest {

    /**
     * Recreated for each test, so devices and sessions never carry over between tests.
     */
    private BackEnd backEnd;
    private ServiceLocator services;

    @Before
    public void start() throws Exception {
        // The configuration names retail-access; the last test builds services without it to show
        // the entitlement failure.
        backEnd = BackEnd.start(0);
        services = StandInServices.sharedServices(StandInServices.configuration(backEnd, "retail-access"));
    }

    @After
    public void stop() {
        backEnd.stop();
    }

    /**
     * Returns a named part of the back end's state, such as "devices" or "sessions", keyed by app
     * id or token. The tests drop a session by removing it from the object this returns.
     */
    private JSONObject stored(final String name) throws JSONException {
        return backEnd.state().getJSONObject(name);
    }

    /**
     * The device token currently saved on the client, or null once a rejected token has been
     * dropped.
     */
    private AuthenticationToken storedToken() {
        return services.get(AuthenticationTokenRepository.class).getToken().getSuccess();
    }

    @Test
    public void aDeviceInstallsKeepsItsSessionAndLogsInWhenItExpires() throws Exception {
        // The first run installs the device, which registers one device under its app id and opens
        // a session for the saved token.
        final AuthenticateDeviceJobExecutor authenticateDevice = services.get(AuthenticateDeviceJobExecutor.class);
        assertFalse(authenticateDevice.execute().hasFailed());
        final String appId = services.get(GetAppIdJob.class).execute().getSuccess();
        assertEquals(1, stored("devices").length());
        assertTrue(stored("devices").has(appId));
        final AuthenticationToken installed = storedToken();
        assertTrue(stored("sessions").has(installed.getToken()));
        // A freshly installed token must expire in the future, which is what lets the next run
        // reuse it.
        assertTrue(installed.getExpiry() > System.currentTimeMillis());

        // A token that has not expired is used again.
        assertFalse(authenticateDevice.execute().hasFailed());
        assertEquals(installed.getToken(), storedToken().getToken());
        assertEquals(1, stored("sessions").length());

        // An expired one is replaced by logging in with the stored app id and password.
        services.get(AuthenticationTokenRepository.class)
                .saveToken(new AuthenticationToken(installed.getToken(), System.currentTimeMillis() - 1));
        // The saved token was given an expiry 1 ms in the past, so this run logs in again with the
        // same app id. That yields a new session token but still only one device.
        assertFalse(authenticateDevice.execute().hasFailed());
        final String loggedIn = storedToken().getToken();
        assertNotEquals(installed.getToken(), loggedIn);
        assertEquals(appId, stored("sessions").getJSONObject(loggedIn).getString("appId"));
        assertEquals(1, stored("devices").length());
    }

    @Test
    public void aTokenTheBrokerRejectsIsDroppedAndTheNextCallLogsIn() throws Exception {
        // Built directly rather than taken from the locator, so it runs on the shared TokensClient
        // and the device session.
        final GetTokenJob getTokenJob = new GetTokenJob(new TokensRequest.Factory(), services.get(TokensClient.class));
        final JobResult<String> etaToken = getTokenJob.getETAToken();
        final long expiry = services.get(JWTTokenParser.class).getExpiry(etaToken.getSuccess()).getSuccess();
        final long now = System.currentTimeMillis();
        // The ETA token's expiry, read from the JWT, must land between 14 and 15 minutes from now,
        // allowing for time spent in the request.
        assertTrue(expiry > now + 14 * 60_000 && expiry <= now + 15 * 60_000);
        // A string without a valid JWT body must fail to parse rather than give an expiry.
        assertTrue(services.get(JWTTokenParser.class).getExpiry("no.token").hasFailed());

        final String rejected = storedToken().getToken();
        // Removing the session makes the back end reject the client's saved token on the next
        // call.
        stored("sessions").remove(rejected);
        final Error error = getTokenJob.getDataToken().getFailure();
        assertTrue(error.containsError(UserServiceErrorConstants.DOMAIN_USER_SERVICE_ERROR,
                UserServiceErrorConstants.CODE_SESSION_EXPIRED));
        // The rejection comes back as a session-expired user-service error, and the saved token is
        // cleared.
        assertNull(storedToken());

        // With no saved token, the next call logs in first, so it succeeds with a different token.
        assertFalse(getTokenJob.getDataToken().hasFailed());
        assertNotEquals(rejected, storedToken().getToken());
    }

    @Test
    public void theEtaTokenIsKeptForItsOwnerUntilItExpires() throws Exception {
        // A one-element array lets the lambda clock below be moved forward during the test.
        final long[] now = {System.currentTimeMillis()};
        final ETAAuthenticationTokenRepository etaTokens = new ETAAuthenticationTokenRepository(
                new GetTokenJob(new TokensRequest.Factory(), services.get(TokensClient.class)),
                services.get(JWTTokenParser.class),
                () -> now[0],
                new GetLoginStatusUseCase(services.get(CheckAuthenticationTokenValidityJob.class),
                        services.get(GetUserAccountJob.class)),
                new GetWalletIdUseCase(services.get(AuthenticateDeviceJobExecutor.class), services.get(GetAppIdJob.class)),
                services.get(ExceptionToErrorConverter.class));
        // The first call fetches an ETA token from the broker and caches it with the expiry parsed
        // from its JWT.
        final String etaToken = etaTokens.getToken().getSuccess();

        // With its session dropped the broker would refuse to hand out another one.
        stored("sessions").remove(storedToken().getToken());
        assertEquals(etaToken, etaTokens.getToken().getSuccess());
        // Sixteen minutes passes the cached token's expiry, which is at most 15 minutes. The
        // repository must refetch, and that fails because the session is gone.
        now[0] += 16 * 60_000;
        assertEquals(ETAHttpError.CODE_FAILED_GETTING_TOKEN, etaTokens.getToken().getFailure().getCode());
    }

    @Test
    public void aRawBrokerRequestAndItsFailures() throws Exception {
        final BrokerHttpUseCase.Factory requests = services.get(BrokerHttpUseCase.Factory.class);
        // The request's header is read before the device authenticates, so the device has a session first.
        assertFalse(services.get(AuthenticateDeviceJobExecutor.class).execute().hasFailed());
        // A raw POST to /tokens asking for MPG returns the decrypted body, and its tokens object
        // holds an MPG entry.
        final String tokens = requests.create("POST", "/tokens", "{\"tokenTypes\":[\"MPG\"]}").execute().getSuccess();
        assertTrue(new JSONObject(tokens).getJSONObject("tokens").has("MPG"));

        // Two extra routes: one replies 502, the other returns a success that the client then
        // fails to decrypt.
        backEnd.register(BackEnd.Service.BROKER, "POST", "/unavailable", request -> Reply.json(502, "{}"));
        backEnd.register(BackEnd.Service.BROKER, "POST", "/garbled",
                request -> Reply.brokerSuccess(new JSONObject()).unsealed());
        // A 502 surfaces as broker error 900 that wraps the network.http bad-gateway error, so
        // both levels can be matched.
        final Error unavailable = requests.create("POST", "/unavailable", "{}").execute().getFailure();
        assertEquals(BrokerHttpError.DOMAIN_BROKER, unavailable.getDomain());
        assertEquals(Integer.valueOf(900), unavailable.getCode());
        assertTrue(unavailable.containsError(HttpError.DOMAIN_NETWORK_HTTP, HttpError.CODE_BAD_GATEWAY));
        assertEquals(BrokerHttpError.CODE_FAILED_DECRYPTING_RESPONSE,
                requests.create("POST", "/garbled", "{}").execute().getFailure().getCode());

        // Services built without retail-access get an entitlement-required broker error, even for
        // the /tokens request that succeeded above.
        final ServiceLocator unentitled = StandInServices.sharedServices(StandInServices.configuration(backEnd));
        assertEquals(BrokerHttpError.CODE_RETAIL_ACCESS_ENTITLEMENT_REQUIRED, unentitled
                .get(BrokerHttpUseCase.Factory.class).create("POST", "/tokens", "{}").execute().getFailure().getCode());
    }
}
