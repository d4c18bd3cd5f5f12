/*
 * Deletes the stored account of the logged-in user, then all tickets, the barcode token and the
 * session token, in that order, and stops at the first step that fails. Each step is delegated to
 * a job or repository passed in through the constructor. A failure part-way leaves the earlier
 * steps done: the account file can be gone while tickets or the session token remain.
 */
package com.belsavik.talrovo.sdk.jobs.account.delete;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.abt.BarcodeTokenStorage;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.authentication.DeviceAccountFilenames;
import com.belsavik.talrovo.sdk.jobs.ticket.delete.DeleteAllTicketsJob;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Ends the session on this device: the logged-in account, its tickets and barcode token, and the
 * session token go. The device's own app id and password stay, so it can log in again.
 */
public class DeleteUserAccountJob {

    /**
     * Encrypted storage holding the account file that GetUserAccountJob reads and
     * SaveUserAccountJob writes.
     */
    @Nonnull private final PlatformEncryptedFileStorage encryptedFileStorage;
    @Nonnull private final DeleteAllTicketsJob deleteAllTicketsJob;
    @Nonnull private final BarcodeTokenStorage barcodeTokenStorage;
    @Nonnull private final AuthenticationTokenRepository authenticationTokenRepository;

    public DeleteUserAccountJob(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage,
                                @Nonnull final DeleteAllTicketsJob deleteAllTicketsJob,
                                @Nonnull final BarcodeTokenStorage barcodeTokenStorage,
                                @Nonnull final AuthenticationTokenRepository authenticationTokenRepository) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.deleteAllTicketsJob = deleteAllTicketsJob;
        this.barcodeTokenStorage = barcodeTokenStorage;
        this.authenticationTokenRepository = authenticationTokenRepository;
    }

    /**
     * Stops at the first failure and hands it back as it is.
     */
    @Nonnull
    public JobResult<Void> deleteUserAccount() {
        // The account file goes first, so a later failure still leaves the device without a
        // logged-in account record.
        final Result<Void> accountResult = encryptedFileStorage.deleteFile(
                Folder.getCredentialsFolderName(), DeviceAccountFilenames.USER_ACCOUNT.fileName);
        if (accountResult.hasFailed()) {
            // Storage answers with a Result, not a JobResult, so its failure is wrapped into the
            // job's own result type.
            return new JobResult<>(null, accountResult.getFailure());
        }
        // Runs only once the account file is deleted; its failure is returned unchanged.
        final JobResult<Void> ticketsResult = deleteAllTicketsJob.execute();
        if (ticketsResult.hasFailed()) {
            return ticketsResult;
        }
        final JobResult<Void> barcodeTokenResult = barcodeTokenStorage.deleteBarcodeToken();
        if (barcodeTokenResult.hasFailed()) {
            return barcodeTokenResult;
        }
        // The last step's result is the method's result, so a token deletion failure reaches the
        // caller directly.
        return authenticationTokenRepository.deleteToken();
    }
}
