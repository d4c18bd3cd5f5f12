/*
 * Copies an old SDK's saved state into this SDK in a fixed order: entitlement check, device app id
 * and password, optional user account, optional session token, then each ticket's activation
 * records. Each step runs a job made by its own factory, except the token, which goes straight to
 * the token repository; the Factory carries these collaborators into every job it creates. A
 * failing step is wrapped as code 900 of the data_migration domain with the real error as its
 * cause, and later steps are skipped while earlier writes stay in place.
 */
package com.belsavik.talrovo.sdk.jobs.data_migration;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.save.SaveUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.authentication.save.SaveAppIdAndPasswordJob;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.save.SaveTicketActivationsJob;
import com.belsavik.talrovo.sdk.models.data_migration.MigrationData;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Takes in what an app kept with the old SDK: the device's app id and password, the logged-in
 * account and its session token, and the tickets' activation records. The wallet id needs no
 * keeping, as this SDK's wallet id is the app id. Stops at the first failure.
 */
public class MigrateDataJob implements Job<Void> {

    /**
     * Domain of both errors this job raises itself: the entitlement error and the wrapped code-900
     * errors.
     */
    public static final String DOMAIN_DATA_MIGRATION = "data_migration";
    /**
     * Unlike the code-900 errors, this one has no cause, since no step has run yet.
     */
    public static final Integer CODE_ENTITLEMENT_NOT_FOUND = 100;

    @Nonnull private final ApiEntitlements apiEntitlements;
    @Nonnull private final SaveAppIdAndPasswordJob.Factory saveAppIdAndPasswordJobFactory;
    @Nonnull private final SaveUserAccountJob.Factory saveUserAccountJobFactory;
    @Nonnull private final AuthenticationTokenRepository authenticationTokenRepository;
    @Nonnull private final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory;
    /**
     * The data this one job migrates; each call of Factory.create gives a job with its own data.
     */
    @Nonnull private final MigrationData migrationData;

    private MigrateDataJob(@Nonnull final Factory factory, @Nonnull final MigrationData migrationData) {
        this.apiEntitlements = factory.apiEntitlements;
        this.saveAppIdAndPasswordJobFactory = factory.saveAppIdAndPasswordJobFactory;
        this.saveUserAccountJobFactory = factory.saveUserAccountJobFactory;
        this.authenticationTokenRepository = factory.authenticationTokenRepository;
        this.saveTicketActivationsJobFactory = factory.saveTicketActivationsJobFactory;
        this.migrationData = migrationData;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // Checked before anything is written, so without the entitlement the old data stays out.
        if (!apiEntitlements.hasDataMigration()) {
            return new JobResult<>(null, new Error(DOMAIN_DATA_MIGRATION, CODE_ENTITLEMENT_NOT_FOUND,
                    "The data-migration entitlement is required"));
        }

        // getDeviceAccount() is not null-checked, so migration data always needs a device account,
        // and it is written before anything else.
        final JobResult<Void> deviceAccountResult = saveAppIdAndPasswordJobFactory.create(
                migrationData.getDeviceAccount().getAppId(),
                migrationData.getDeviceAccount().getPassword()).execute();
        if (deviceAccountResult.hasFailed()) {
            return notifyUnexpectedError(deviceAccountResult.getFailure());
        }

        // User account and token are optional: a null one is skipped and the migration goes on.
        if (migrationData.getUserAccount() != null) {
            final JobResult<Void> userAccountResult =
                    saveUserAccountJobFactory.create(migrationData.getUserAccount()).execute();
            if (userAccountResult.hasFailed()) {
                return notifyUnexpectedError(userAccountResult.getFailure());
            }
        }

        if (migrationData.getAuthenticationToken() != null) {
            final JobResult<Void> tokenResult =
                    authenticationTokenRepository.saveToken(migrationData.getAuthenticationToken());
            if (tokenResult.hasFailed()) {
                return notifyUnexpectedError(tokenResult.getFailure());
            }
        }

        // One save job per map entry, given the entry's key and its list of records, so a map with
        // two entries runs two jobs. They run in the map's iteration order, and an empty map saves
        // nothing and still succeeds.
        for (final Map.Entry<String, List<TicketActivationRecord>> records
                : migrationData.getActivationRecords().entrySet()) {
            final JobResult<Void> recordsResult = saveTicketActivationsJobFactory
                    .create(records.getKey(), records.getValue()).execute();
            if (recordsResult.hasFailed()) {
                return notifyUnexpectedError(recordsResult.getFailure());
            }
        }

        // Reached only when every step that applied has succeeded.
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyUnexpectedError(@Nonnull final Error cause) {
        // Every delegated failure gets the same code 900 and description; callers tell them apart
        // by the cause kept in the chain.
        return new JobResult<>(null, new Error(DOMAIN_DATA_MIGRATION, 900, "Unexpected error", cause));
    }

    /**
     * The SDK is built with its migration data, so a job is made for the data given.
     */
    public static class Factory {
        @Nonnull private final ApiEntitlements apiEntitlements;
        @Nonnull private final SaveAppIdAndPasswordJob.Factory saveAppIdAndPasswordJobFactory;
        @Nonnull private final SaveUserAccountJob.Factory saveUserAccountJobFactory;
        @Nonnull private final AuthenticationTokenRepository authenticationTokenRepository;
        @Nonnull private final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory;

        public Factory(@Nonnull final ApiEntitlements apiEntitlements,
                       @Nonnull final SaveAppIdAndPasswordJob.Factory saveAppIdAndPasswordJobFactory,
                       @Nonnull final SaveUserAccountJob.Factory saveUserAccountJobFactory,
                       @Nonnull final AuthenticationTokenRepository authenticationTokenRepository,
                       @Nonnull final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory) {
            this.apiEntitlements = apiEntitlements;
            this.saveAppIdAndPasswordJobFactory = saveAppIdAndPasswordJobFactory;
            this.saveUserAccountJobFactory = saveUserAccountJobFactory;
            this.authenticationTokenRepository = authenticationTokenRepository;
            this.saveTicketActivationsJobFactory = saveTicketActivationsJobFactory;
        }

        @Nonnull
        public MigrateDataJob create(@Nonnull final MigrationData migrationData) {
            // Passes itself so the private constructor can copy the shared collaborators into the
            // new job.
            return new MigrateDataJob(this, migrationData);
        }
    }
}
