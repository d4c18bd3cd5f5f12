/*
 * Builds the two jobs shared across features, a stored-data refresh and a device data reset, from
 * collaborators fetched out of the service locator, and adds each one to the bindings map handed
 * in. Both objects are constructed at once when the module populates its dependencies, so every
 * type requested through serviceLocator.get here is looked up at that moment. ApiEntitlements is
 * requested separately for each job rather than shared through a local variable.
 */
package com.belsavik.talrovo.sdk.jobs.common;

import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.jobs.abt.UpdateBarcodeTokenUseCase;
import com.belsavik.talrovo.sdk.jobs.account.delete.DeleteUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.delete.DeleteAppIdAndPasswordJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.UnzipTicketFacesJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.UpdateTicketFacesJob;
import com.belsavik.talrovo.sdk.jobs.common.refresh.RefreshSavedDataJob;
import com.belsavik.talrovo.sdk.jobs.common.reset.ResetDeviceDataUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.talrovo.sdk.jobs.wallet.ShouldSyncJob;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;

import java.util.Map;

/**
 * Registers jobs which are used across multiple features.
 */
public class CommonJobsModule extends com.belsavik.talrovo.sdk.service_locator.module.Module {

    /**
     * Fills the bindings map the caller supplies in place; nothing is returned.
     */
    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings
    ) {
        // Nine collaborators, passed in the constructor's parameter order; each has a distinct
        // type, so a misordered argument fails to compile instead of wiring the wrong job.
        RefreshSavedDataJob refreshSavedDataJob =
                new RefreshSavedDataJob(
                        serviceLocator.get(StationsRepository.class),
                        serviceLocator.get(SyncTicketsJobExecutor.class),
                        serviceLocator.get(UpdateTicketFacesJob.class),
                        serviceLocator.get(UnzipTicketFacesJob.class),
                        serviceLocator.get(ShouldSyncJob.class),
                        serviceLocator.get(ExceptionToErrorConverter.class),
                        serviceLocator.get(UpdateBarcodeTokenUseCase.class),
                        serviceLocator.get(PlatformGeolocationService.class),
                        serviceLocator.get(ApiEntitlements.class)
                );

        // Takes the credential-deletion job, the account-deletion job and the entitlements, in
        // that constructor order.
        final ResetDeviceDataUseCase rdduc = new ResetDeviceDataUseCase(
                serviceLocator.get(DeleteAppIdAndPasswordJob.class),
                serviceLocator.get(DeleteUserAccountJob.class),
                serviceLocator.get(ApiEntitlements.class)
        );


        // Each job goes into the map through its own addToMap call, with no binding key given
        // here.
        addToMap(bindings, refreshSavedDataJob);
        addToMap(bindings, rdduc);
    }

}
