/*
 * Builds the authentication-token and user-account jobs and registers them in the binding map
 * through addToMap. Every job here is built on the encrypted file storage and JSON converter taken
 * from the locator at the start. Several instances are shared on purpose: one get-token job and
 * one save-token job serve both the repository and its update job. One repository, one get-account
 * job and one delete-account job are handed to every job that needs them. Each object is built
 * before the jobs that take it as a constructor argument, which fixes the order of the statements
 * below.
 */
package com.belsavik.talrovo.sdk.jobs.authentication;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.jobs.abt.BarcodeTokenStorage;
import com.belsavik.talrovo.sdk.jobs.account.delete.DeleteUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.check.CheckAuthenticationTokenValidityJob;
import com.belsavik.talrovo.sdk.jobs.authentication.delete.DeleteAuthenticationTokenJob;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAuthenticationTokenJob;
import com.belsavik.talrovo.sdk.jobs.authentication.save.SaveAuthenticationTokenJob;
import com.belsavik.talrovo.sdk.jobs.authentication.save.UpdateAuthenticationTokenJob;
import com.belsavik.talrovo.sdk.jobs.ticket.delete.DeleteAllTicketsJob;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;

import java.util.Map;

public class AuthenticationTokenJobsModule extends com.belsavik.talrovo.sdk.service_locator.module.Module {

    @Override
    protected void populateDependencies(ServiceLocator locator,
                                        Map<Binding, Object> map) {
        // Both services are fetched once and passed to several jobs below, so all of these jobs
        // read and write through the same storage and converter instances.
        final PlatformEncryptedFileStorage encryptedFileStorage = locator.get(PlatformEncryptedFileStorage.class);
        final JsonConverter jsonConverter = locator.get(JsonConverter.class);

        final GetAuthenticationTokenJob getAuthenticationTokenJob = new GetAuthenticationTokenJob(
            encryptedFileStorage,
            jsonConverter
        );
        final SaveAuthenticationTokenJob saveAuthenticationTokenJob = new SaveAuthenticationTokenJob(
            encryptedFileStorage,
            jsonConverter
        );
        // The update job receives the very same get and save job instances that the repository
        // holds, so token reads and writes go through identical job objects whichever path is
        // used. Deleting needs only the storage.
        final AuthenticationTokenRepository authenticationTokenRepository = new AuthenticationTokenRepository(
            getAuthenticationTokenJob,
            saveAuthenticationTokenJob,
            new UpdateAuthenticationTokenJob(
                getAuthenticationTokenJob,
                saveAuthenticationTokenJob
            ),
            new DeleteAuthenticationTokenJob(encryptedFileStorage)
        );
        // Besides being registered, this single repository instance is passed to the
        // account-deletion, bad-token and validity-check jobs below, so they all work on one
        // repository object rather than separate copies.
        addToMap(map, authenticationTokenRepository);

        // Built before the delete-account job because it is one of that job's constructor
        // arguments. It is also registered so it can be used on its own.
        final DeleteAllTicketsJob deleteAllTicketsJob = new DeleteAllTicketsJob(encryptedFileStorage);
        addToMap(map, deleteAllTicketsJob);

        final GetUserAccountJob getUserAccountJob = new GetUserAccountJob(encryptedFileStorage, jsonConverter);
        addToMap(map, getUserAccountJob);

        // Account deletion is composed from the storage, ticket deletion, the barcode token
        // storage from the locator and the shared token repository.
        final DeleteUserAccountJob deleteUserAccountJob = new DeleteUserAccountJob(
            encryptedFileStorage,
            deleteAllTicketsJob,
            locator.get(BarcodeTokenStorage.class),
            authenticationTokenRepository
        );
        addToMap(map, deleteUserAccountJob);

        // The bad-token job and the validity-check job below take the same four dependencies in
        // the same order. Each asks the locator for the events notifier separately.
        ProcessBadAuthenticationTokenJob processBadAuthenticationTokenJob = new ProcessBadAuthenticationTokenJob(
            authenticationTokenRepository,
            getUserAccountJob,
            deleteUserAccountJob,
            locator.get(PlatformEventsNotifier.class)
        );
        addToMap(map, processBadAuthenticationTokenJob);

        CheckAuthenticationTokenValidityJob checkAuthenticationTokenValidityJob = new CheckAuthenticationTokenValidityJob(
            authenticationTokenRepository,
            getUserAccountJob,
            deleteUserAccountJob,
            locator.get(PlatformEventsNotifier.class)
        );
        addToMap(map, checkAuthenticationTokenValidityJob);
    }

}
