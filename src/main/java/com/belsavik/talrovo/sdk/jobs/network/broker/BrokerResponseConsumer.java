/*
 * Applies the side effects of each parsed broker response. accept first stores any token the
 * response header carries, then scans the error list for a session expiry and, on the first match,
 * hands the session token sent with the request to the bad-token job. A missing header or error
 * list makes the matching step do nothing.
 */
package com.belsavik.talrovo.sdk.jobs.network.broker;

import com.belsavik.talrovo.sdk.error.constants.UserServiceErrorConstants;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerError;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerResponse;
import com.belsavik.talrovo.sdk.internal.models.network.ResponseHeader;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.authentication.ProcessBadAuthenticationTokenJob;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Consumer for handling the contents of BrokerResponses: it updates the auth token when the
 * response header carries a new one and processes the session token as bad when the session
 * has expired.
 */
public class BrokerResponseConsumer {

    @Nonnull private final ProcessBadAuthenticationTokenJob processBadAuthenticationTokenJob;
    @Nonnull private final AuthenticationTokenRepository authenticationTokenRepository;
    @Nonnull private final BrokerErrorMapper brokerErrorMapper;

    BrokerResponseConsumer(
            @Nonnull final ProcessBadAuthenticationTokenJob processBadAuthenticationTokenJob,
            @Nonnull final AuthenticationTokenRepository authenticationTokenRepository,
            @Nonnull final BrokerErrorMapper brokerErrorMapper) {
        this.processBadAuthenticationTokenJob = processBadAuthenticationTokenJob;
        this.authenticationTokenRepository = authenticationTokenRepository;
        this.brokerErrorMapper = brokerErrorMapper;
    }

    public void accept(
            @Nonnull final BrokerResponse brokerResponse, @Nonnull final String sessionToken) {
        // The header step runs first, so a token delivered in this response is already stored when
        // the expiry check handles the request's session token.
        updateAuthenticationTokenIfPresent(brokerResponse.getHeader());
        logOutIfNeeded(brokerResponse.getErrorList(), sessionToken);
    }

    /**
     * A token is stored only when both the token and its expiry are present; a header carrying
     * just one of them leaves the repository untouched.
     */
    private void updateAuthenticationTokenIfPresent(@Nullable final ResponseHeader responseHeader) {
        if (responseHeader == null) {
            return;
        }
        final String sessionToken = responseHeader.getSessionToken();
        final Long sessionTokenExpiry = responseHeader.getSessionTokenExpiry();
        if (sessionToken != null && sessionTokenExpiry != null) {
            final AuthenticationToken updatedAuthenticationToken =
                    new AuthenticationToken(sessionToken, sessionTokenExpiry);
            authenticationTokenRepository.updateToken(updatedAuthenticationToken);
        }
    }

    /**
     * Each broker error is mapped and checked for the UserServiceError domain with the
     * session-expired code; the loop breaks after the first match, so one response triggers at
     * most one bad-token call even if it repeats the error.
     */
    private void logOutIfNeeded(
            @Nullable final List<BrokerError> brokerErrors, @Nonnull final String sessionToken) {
        if (brokerErrors == null) {
            return;
        }
        for (final BrokerError brokerError : brokerErrors) {
            final com.belsavik.talrovo.sdk.error.Error error = brokerErrorMapper.mapError(brokerError);
            if ("UserServiceError".equals(error.getDomain())
                    && UserServiceErrorConstants.CODE_SESSION_EXPIRED.equals(error.getCode())) {
                processBadSessionToken(sessionToken);
                break;
            }
        }
    }

    private void processBadSessionToken(@Nonnull final String sessionToken) {
        // accept does not learn whether this processing succeeded; a failure here does not change
        // its behaviour.
        processBadAuthenticationTokenJob.processBadToken(sessionToken).hasFailed();
    }
}
