/*
 * Runs a fixed sequence of refresh steps and folds their outcomes into one JobResult: stations, a
 * wallet sync when needed, ticket face update and unzip, a barcode token update when account based
 * ticketing is enabled, and then a location request. Each step reports failure through a JobResult
 * or, for the sync check, a ConvertedErrorException. Every failure is collected into a local list
 * instead of stopping the run, so later steps still execute after an earlier one fails. The result
 * is either success with no value, or a RefreshError with code 900 whose cause is the first
 * failure collected.
 */
package com.belsavik.talrovo.sdk.jobs.common.refresh;

import com.belsavik.talrovo.sdk.error.ConvertedErrorException;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.common.RefreshError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.abt.UpdateBarcodeTokenUseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.UnzipTicketFacesJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.UpdateTicketFacesJob;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.talrovo.sdk.jobs.wallet.ShouldSyncJob;
import com.belsavik.talrovo.sdk.models.wallet.WalletStatus;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Completes all server requests to update the stored data.
 * Checks all of the different services to find out whether they should be called or not.
 *
 * This will:
 *      Refresh the stations data if required.
 *      Refresh the wallet if required.
 *      Refresh the local ticket faces.
 *
 * This will not:
 *      Refresh the account history.
 */
public class RefreshSavedDataJob {

    @Nonnull private final StationsRepository stationsRepository;
    @Nonnull private final SyncTicketsJobExecutor syncTicketsJobExecutor;
    @Nonnull private final UpdateTicketFacesJob updateTicketFacesJob;
    @Nonnull private final UnzipTicketFacesJob unzipTicketFacesJob;
    @Nonnull private final ShouldSyncJob shouldSyncJob;
    @Nonnull private final ExceptionToErrorConverter exceptionToErrorConverter;
    @Nonnull private final UpdateBarcodeTokenUseCase updateBarcodeTokenUseCase;
    @Nonnull private final PlatformGeolocationService platformGeolocationService;
    @Nonnull private final ApiEntitlements apiEntitlements;

    public RefreshSavedDataJob(
            @Nonnull final StationsRepository stationsRepository,
            @Nonnull final SyncTicketsJobExecutor syncTicketsJobExecutor,
            @Nonnull final UpdateTicketFacesJob updateTicketFacesJob,
            @Nonnull final UnzipTicketFacesJob unzipTicketFacesJob,
            @Nonnull final ShouldSyncJob shouldSyncJob,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter,
            @Nonnull final UpdateBarcodeTokenUseCase updateBarcodeTokenUseCase,
            @Nonnull final PlatformGeolocationService platformGeolocationService,
            @Nonnull final ApiEntitlements apiEntitlements
    ) {
        this.stationsRepository = stationsRepository;
        this.syncTicketsJobExecutor = syncTicketsJobExecutor;
        this.updateTicketFacesJob = updateTicketFacesJob;
        this.unzipTicketFacesJob = unzipTicketFacesJob;
        this.shouldSyncJob = shouldSyncJob;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.updateBarcodeTokenUseCase = updateBarcodeTokenUseCase;
        this.platformGeolocationService = platformGeolocationService;
        this.apiEntitlements = apiEntitlements;
    }

    @Nonnull
    public JobResult<Void> execute() {
        // Failures are appended in step order, and the first entry decides the cause of the
        // returned error.
        final List<Error> errors = new ArrayList<>();

        // Refresh the stations
        final JobResult<Void> stationsFailure =
                stationsRepository.refreshStationsIfOld();

        if (stationsFailure.hasFailed()) {
            errors.add(stationsFailure.getFailure());
        }

        // Refresh the wallet if required.
        boolean shouldSync;
        // A ConvertedErrorException from the check is converted into an Error and recorded, and
        // shouldSync falls back to false, so the wallet sync is skipped rather than the whole run
        // aborting.
        try {
            shouldSync = shouldSyncJob.shouldSync();
        } catch (final ConvertedErrorException ex) {
            errors.add(exceptionToErrorConverter.convertExceptionToError(ex));
            shouldSync = false;
        }
        if (shouldSync) {
            // Runs only when the check returned true; the WalletStatus value is ignored and only a
            // failure is used.
            JobResult<WalletStatus> syncResult = syncTicketsJobExecutor.execute();

            if (syncResult.hasFailed()) {
                errors.add(syncResult.getFailure());
            }
        }

        // Update the ticket faces.
        final JobResult<Void> updateFacesFailure =
                updateTicketFacesJob.updateTicketFaces();

        if (updateFacesFailure.hasFailed()) {
            errors.add(updateFacesFailure.getFailure());
        }

        // Check and unzip any new ticket faces.
        final JobResult<Void> unzipResult =
                unzipTicketFacesJob.unzipTicketFaces();

        // Unzip runs whether or not the face update failed, because that failure was only
        // recorded.
        if (unzipResult.hasFailed()) {
            errors.add(unzipResult.getFailure());
        }

        // Update the barcode token if the account has account based ticketing.
        if (apiEntitlements.hasAccountBasedTicketing()) {
            // Skipped entirely without the entitlement, so it can add no error in that case.
            final JobResult<Void> updateBarcodeTokenResult = updateBarcodeTokenUseCase.updateBarcodeToken();

            if (updateBarcodeTokenResult.hasFailed()) {
                errors.add(updateBarcodeTokenResult.getFailure());
            }
        }

        // Request a location update.
        platformGeolocationService.requestLocationUpdate();

        // The location request above runs on every call and its outcome is not checked, so it
        // never adds to the errors. When there are failures, only the first becomes the cause: if
        // stations and unzip both fail, the RefreshError wraps the stations failure and the unzip
        // failure is not carried.
        if (!errors.isEmpty()) {
            final Error unexpectedError = new RefreshError(
                    900,
                    "Unexpected error",
                    errors.get(0)
            );

            return new JobResult<>(null, unexpectedError);
        }

        // A null value with a null failure signals success.
        return new JobResult<>(null, null);
    }

}
