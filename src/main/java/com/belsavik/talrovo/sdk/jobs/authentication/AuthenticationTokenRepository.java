/*
 * Serializes every read, save, update and delete of the stored session token through one private
 * monitor, and hands the actual work to four jobs. Each method only wraps its job call in
 * synchronized(lock). Java monitors are reentrant, so a caller already holding getLock() can call
 * these methods without deadlocking. This is what keeps a check followed by a change in one step,
 * as ProcessBadAuthenticationTokenJob does.
 */
package com.belsavik.talrovo.sdk.jobs.authentication;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.delete.DeleteAuthenticationTokenJob;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAuthenticationTokenJob;
import com.belsavik.talrovo.sdk.jobs.authentication.save.SaveAuthenticationTokenJob;
import com.belsavik.talrovo.sdk.jobs.authentication.save.UpdateAuthenticationTokenJob;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;

import javax.annotation.Nonnull;

/**
 * The one way to the stored session token. Each call holds the lock, and callers that must read
 * and change the token as one step hold it around their calls (see getLock).
 */
public class AuthenticationTokenRepository {

    /**
     * The single monitor for all token access. It is final, so every caller contends on the same
     * object.
     */
    private final Object lock = new Object();

    @Nonnull private final GetAuthenticationTokenJob getAuthenticationTokenJob;
    @Nonnull private final SaveAuthenticationTokenJob saveAuthenticationTokenJob;
    @Nonnull private final UpdateAuthenticationTokenJob updateAuthenticationTokenJob;
    @Nonnull private final DeleteAuthenticationTokenJob deleteAuthenticationTokenJob;

    public AuthenticationTokenRepository(@Nonnull final GetAuthenticationTokenJob getAuthenticationTokenJob,
                                         @Nonnull final SaveAuthenticationTokenJob saveAuthenticationTokenJob,
                                         @Nonnull final UpdateAuthenticationTokenJob updateAuthenticationTokenJob,
                                         @Nonnull final DeleteAuthenticationTokenJob deleteAuthenticationTokenJob) {
        this.getAuthenticationTokenJob = getAuthenticationTokenJob;
        this.saveAuthenticationTokenJob = saveAuthenticationTokenJob;
        this.updateAuthenticationTokenJob = updateAuthenticationTokenJob;
        this.deleteAuthenticationTokenJob = deleteAuthenticationTokenJob;
    }

    @Nonnull
    public Object getLock() {
        return lock;
    }

    /**
     * A success holding null when no token is stored.
     */
    @Nonnull
    public JobResult<AuthenticationToken> getToken() {
        synchronized (lock) {
            // Holding the lock here means a read never sees a save, update or delete half done by
            // another thread.
            return getAuthenticationTokenJob.getToken();
        }
    }

    @Nonnull
    public JobResult<Void> saveToken(@Nonnull final AuthenticationToken authenticationToken) {
        synchronized (lock) {
            return saveAuthenticationTokenJob.saveToken(authenticationToken);
        }
    }

    /**
     * Saves a refreshed token only over the same token value (see UpdateAuthenticationTokenJob).
     */
    @Nonnull
    public JobResult<Void> updateToken(@Nonnull final AuthenticationToken authenticationToken) {
        synchronized (lock) {
            // The comparison made by the job and its write both happen under this lock, so no
            // other token change can land between them.
            return updateAuthenticationTokenJob.updateToken(authenticationToken);
        }
    }

    @Nonnull
    public JobResult<Void> deleteToken() {
        synchronized (lock) {
            return deleteAuthenticationTokenJob.deleteToken();
        }
    }
}
