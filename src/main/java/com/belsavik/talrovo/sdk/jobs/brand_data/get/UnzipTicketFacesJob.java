/*
 * Extracts the ticket-face zip, held in encrypted storage in the brand data folder, into a plain
 * directory at templates/<brandId> under the given root. Once extraction succeeds, it posts a
 * TicketFaceBundleUpdatedEvent. Work happens only when the Universal Ticket entitlement is
 * present; otherwise the job returns success without touching storage. The steps are strictly
 * ordered: presence check, read, unzip, notify. The first failing step ends the job with its error
 * wrapped under the unzipping-failed code.
 */
package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.brand_data.BrandDataError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.events.TicketFaceBundleUpdatedEvent;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformZipUtils;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.io.File;

/**
 * Job to unzip the universal ticket face assets from brand data into plain text directory.
 */
public class UnzipTicketFacesJob {

    private final String brandId;
    private final String pathToTalrovoDirectory;
    private final PlatformZipUtils zipUtils;
    private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
    private final PlatformEventsNotifier platformEventsNotifier;
    private final ApiEntitlements apiEntitlements;

    public UnzipTicketFacesJob(final String brandId,
                               final String pathToTalrovoDirectory,
                               final PlatformZipUtils zipUtils,
                               final PlatformEncryptedFileStorage platformEncryptedFileStorage,
                               final PlatformEventsNotifier platformEventsNotifier,
                               final ApiEntitlements apiEntitlements) {

        this.brandId = brandId;
        this.pathToTalrovoDirectory = pathToTalrovoDirectory;
        this.zipUtils = zipUtils;
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        this.platformEventsNotifier = platformEventsNotifier;
        this.apiEntitlements = apiEntitlements;
    }

    public JobResult<Void> unzipTicketFaces() {
        // A missing entitlement is treated as nothing to do, not as an error. The result alone
        // cannot tell a skipped run from a completed one.
        if (!apiEntitlements.hasUniversalTicket()) {
            return new JobResult<>(null, null);
        }

        final Result<Boolean> containsFileResult = platformEncryptedFileStorage.containsFile(
            Folder.getBrandDataFolderName(), BrandDataFileNames.getTicketFaceZipFileName());

        if (containsFileResult.hasFailed()) {
            return notifyError(containsFileResult.getFailure());
        }
        // Boolean.TRUE.equals also covers a null success value, so a null answer is handled like a
        // missing zip rather than throwing.
        if (!Boolean.TRUE.equals(containsFileResult.getSuccess())) {
            // The not-found error is itself passed through notifyError. The result's outer code is
            // therefore the unzipping code, with the not-found code inside it.
            return notifyError(new BrandDataError(BrandDataError.CODE_TICKET_FACES_ZIP_NOT_FOUND));
        }

        final Result<byte[]> fileContentsResult = platformEncryptedFileStorage.getFileContents(
            Folder.getBrandDataFolderName(), BrandDataFileNames.getTicketFaceZipFileName());
        if (fileContentsResult.hasFailed()) {
            return notifyError(fileContentsResult.getFailure());
        }
        // The zip is extracted into pathToTalrovoDirectory/templates/<brandId>, the directory
        // GetUniversalTicketBrandConfigurationJob reads from.
        final Result<Void> unzipResult = zipUtils
            .unzip(fileContentsResult.getSuccess(), getUnzipTargetDirectory());

        if (unzipResult.hasFailed()) {
            return notifyError(unzipResult.getFailure());
        }
        // The event is reached only after a successful unzip. Any earlier failure returns before
        // this point, so listeners never hear of a bundle whose files were not extracted.
        postTicketFaceBundleUpdatedEvent();
        return new JobResult<>(null, null);

    }

    private JobResult<Void> notifyError(final Error error) {
        final BrandDataError brandDataError =
            new BrandDataError(BrandDataError.CODE_FAILED_UNZIPPING_TICKET_FACES, error);
        return new JobResult<>(null, brandDataError);
    }

    /**
     * Builds the same path that GetUniversalTicketBrandConfigurationJob reads from: templates,
     * then brandId, under the root. If the two drift apart, the configuration reader no longer
     * finds the extracted file. For example, root /data and brand b1 give /data/templates/b1.
     */
    private String getUnzipTargetDirectory() {
        final File talrovoDirectory = new File(pathToTalrovoDirectory, "templates");
        final File targetDirectory = new File(talrovoDirectory, brandId);
        return targetDirectory.getAbsolutePath();
    }

    private void postTicketFaceBundleUpdatedEvent() {
        final TicketFaceBundleUpdatedEvent event = new TicketFaceBundleUpdatedEvent();
        platformEventsNotifier.notify(event);
    }
}
