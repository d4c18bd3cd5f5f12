package com.belsavik.talrovo.sdk.jobs.authentication.save;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.authentication.AuthenticationTokenAccessError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAuthenticationTokenJob;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;

import javax.annotation.Nonnull;

/**
 * Saves a refreshed token only when it carries the same token value as the stored one, so a
 * different session's token is never overwritten.
 */
public class UpdateAuthenticationTokenJob {
    @Nonnull
    private final GetAuthenticationTokenJob getAuthenticationTokenJob;
    @Nonnull
    private final SaveAuthenticationTokenJob saveAuthenticationTokenJob;

    public UpdateAuthenticationTokenJob(@Nonnull GetAuthenticationTokenJob getAuthenticationTokenJob,
                                        @Nonnull SaveAuthenticationTokenJob saveAuthenticationTokenJob) {

        this.getAuthenticationTokenJob = getAuthenticationTokenJob;
        this.saveAuthenticationTokenJob = saveAuthenticationTokenJob;
    }

    /***
     * Update the authentication token with the new one given, but only if the token values match.
     * @param updatedToken the new AuthenticationToken, whose token value must match the existing token value.
     ***/
    @Nonnull
    public JobResult<Void> updateToken(@Nonnull AuthenticationToken updatedToken) {
        // Before saving, check we are overriding the correct token, do this with the token value.
        JobResult<AuthenticationToken> existingTokenResult = getAuthenticationTokenJob.getToken();
        // A failed read stops the update and nothing is saved; the cause is kept under code 900.
        if (existingTokenResult.hasFailed()) {
            return notifyUnexpectedError(existingTokenResult.getFailure());
        }
        // Check for match.
        AuthenticationToken existingToken = existingTokenResult.getSuccess();
        // A null stored token means nothing is saved yet, so any token is accepted;
        // updatedToken.getToken() is passed to equals and may be null without throwing.
        if (existingToken != null && !existingToken.getToken().equals(updatedToken.getToken())) {
            // Authentication Token values must match.
            return notifyError(AuthenticationTokenAccessError.CODE_TOKENS_DONT_MATCH, "Update failed");
        }
        // Success, either no token is stored yet or both tokens match.
        return saveAuthenticationTokenJob.saveToken(updatedToken);
    }

    @Nonnull
    private JobResult<Void> notifyError(Integer errorCode,
                                        String message) {
        AuthenticationTokenAccessError error = new AuthenticationTokenAccessError(errorCode, message);
        return new JobResult<>(null, error);
    }

    @Nonnull
    private JobResult<Void> notifyUnexpectedError(Error underlyingError) {
        // Code 900 marks failures from a dependency rather than a token mismatch.
        AuthenticationTokenAccessError error = new AuthenticationTokenAccessError(900, "Unexpected error", underlyingError);
        return new JobResult<>(null, error);
    }
}
