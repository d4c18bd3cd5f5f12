/*
 * Wires the wallet use cases and sync jobs into the service locator's binding map.
 * populateDependencies builds each object from locator lookups and registers it, and hands some
 * newly built objects straight to later ones. The ShouldSyncJob and SyncTicketsJob go into the
 * SyncTicketsJobExecutor, and one GetWalletStatusUseCase instance is shared by the map, the
 * SyncTicketsJob and the executor. That sharing depends on the getWalletStatusUseCase field, which
 * one factory method fills and a later one reads, so the call order inside populateDependencies
 * matters.
 */
package com.belsavik.talrovo.sdk.jobs.wallet;

import com.belsavik.talrovo.sdk.api.broker.ticket.sync.TicketSyncClient;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.authentication.authenticate.AuthenticateDeviceJobExecutor;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.talrovo.sdk.jobs.ticket.LocalTicketsMetadataRepository;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketSummaryListJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetWalletJob;
import com.belsavik.talrovo.sdk.jobs.ticket.sync.GetTicketSyncDataJob;
import com.belsavik.talrovo.sdk.jobs.ticket.sync.ProcessTicketSyncJob;
import com.belsavik.talrovo.sdk.jobs.ticket.sync.SyncTicketsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletContentsUseCase;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletStatusUseCase;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;

import java.util.Map;

public class WalletJobsModule extends com.belsavik.talrovo.sdk.service_locator.module.Module {

    /**
     * getGetWalletStatusUseCase fills this cache. getSyncTicketsJobExecutor reads the field
     * directly rather than through that method, so the field is null until the status use case has
     * been built.
     */
    private GetWalletStatusUseCase getWalletStatusUseCase;

    @Override
    protected void populateDependencies(
        final ServiceLocator serviceLocator,
        final Map<Binding, Object> map
    ) {
        addToMap(map, getGetWalletIdUseCase(serviceLocator));
        addToMap(map, getGetWalletContentsUseCase(serviceLocator));

        // This must run before getSyncTicketsJobExecutor, which reads the cached field. Moving it
        // later would pass null into the executor.
        final GetWalletStatusUseCase getWalletStatusUseCase = getGetWalletStatusUseCase(serviceLocator);
        addToMap(map, getWalletStatusUseCase);

        // It is built here because ShouldSyncJob's constructor has package access and this module
        // is in the same package. The instance is also passed on to the executor.
        final ShouldSyncJob shouldSyncJob = getShouldSyncJob(serviceLocator);
        addToMap(map, shouldSyncJob);

        // This receives the same status use case instance that was registered above, not a new
        // one.
        final SyncTicketsJob syncTicketsJob = getSyncTicketsJob(serviceLocator, getWalletStatusUseCase);
        addToMap(map, syncTicketsJob);

        addToMap(
            map,
            getSyncTicketsJobExecutor(serviceLocator, shouldSyncJob, syncTicketsJob)
        );
    }

    private ShouldSyncJob getShouldSyncJob(final ServiceLocator serviceLocator) {
        return new ShouldSyncJob(
            serviceLocator.get(AuthenticationTokenRepository.class),
            serviceLocator.get(CurrentTimeProvider.class),
            serviceLocator.get(ExceptionToErrorConverter.class),
            serviceLocator.get(GetTicketActivationsJob.class),
            serviceLocator.get(LocalTicketsMetadataRepository.class)
        );
    }

    private SyncTicketsJobExecutor getSyncTicketsJobExecutor(
        final ServiceLocator serviceLocator,
        final ShouldSyncJob shouldSyncJob,
        final SyncTicketsJob syncTicketsJob
    ) {
        // The executor gets the two jobs built in populateDependencies plus the cached status use
        // case, so it works with the exact instances registered in the map.
        return new SyncTicketsJobExecutor(
            serviceLocator.get(CurrentTimeProvider.class),
            serviceLocator.get(ExceptionToErrorConverter.class),
            getWalletStatusUseCase,
            serviceLocator.get(LocalTicketsMetadataRepository.class),
            shouldSyncJob,
            syncTicketsJob
        );
    }

    private GetWalletContentsUseCase getGetWalletContentsUseCase(final ServiceLocator serviceLocator) {
        return new GetWalletContentsUseCase(
            serviceLocator.get(GetWalletJob.class),
            serviceLocator.get(GetTicketSummaryListJob.class),
            serviceLocator.get(LocalTicketsMetadataRepository.class),
            serviceLocator.get(ExceptionToErrorConverter.class)
        );
    }

    private GetWalletIdUseCase getGetWalletIdUseCase(final ServiceLocator serviceLocator) {
        return new GetWalletIdUseCase(
            serviceLocator.get(AuthenticateDeviceJobExecutor.class),
            serviceLocator.get(GetAppIdJob.class)
        );
    }

    private GetWalletStatusUseCase getGetWalletStatusUseCase(final ServiceLocator serviceLocator) {
        // Lazy single construction: repeated calls on the same module instance return the first
        // object. This keeps the map entry, the SyncTicketsJob and the executor on one instance.
        if (getWalletStatusUseCase == null) {
            getWalletStatusUseCase = new GetWalletStatusUseCase(
                serviceLocator.get(GetWalletJob.class),
                serviceLocator.get(LocalTicketsMetadataRepository.class),
                serviceLocator.get(ExceptionToErrorConverter.class)
            );
        }

        return getWalletStatusUseCase;
    }

    private SyncTicketsJob getSyncTicketsJob(
        final ServiceLocator serviceLocator,
        final GetWalletStatusUseCase getWalletStatusUseCase
    ) {
        return new SyncTicketsJob(
            serviceLocator.get(GetTicketSyncDataJob.class),
            serviceLocator.get(ProcessTicketSyncJob.Factory.class),
            getWalletStatusUseCase,
            serviceLocator.get(TicketSyncClient.class),
            serviceLocator.get(PlatformEventsNotifier.class),
            serviceLocator.get(LocalTicketsMetadataRepository.class),
            serviceLocator.get(ExceptionToErrorConverter.class)
        );
    }
}
