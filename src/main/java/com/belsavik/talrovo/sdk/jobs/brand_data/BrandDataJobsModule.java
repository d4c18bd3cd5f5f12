/*
 * Wires the brand-data jobs and use cases into the service locator. populateDependencies takes
 * platform services (encrypted and plain file storage, JSON conversion, the clock, HTTP, headers,
 * zip utilities, events and the job executor) from the locator, builds jobs from them and puts
 * each result into the dependency map with addToMap. A single BuildBrandDataJob is shared by the
 * storage and network brand-data loaders. A single StationsRepository built on those loaders backs
 * every station use case and job. The module's hostname and brand id go into the network,
 * ticket-face and brand-configuration builders. The locator must already hold every service
 * fetched here, including the String bound under the talrovo-directory name.
 */
package com.belsavik.talrovo.sdk.jobs.brand_data;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.jobs.OnSingleJobExecutedListener;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.BuildBrandDataJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetBrandDataFromNetworkJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetBrandDataFromNetworkJobExecutor;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetBrandDataFromStorageJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetDestinationStationsUseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetOriginStationsUseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetStationByExternalIdUseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetStationJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetUniversalTicketBrandConfigurationJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.TicketFaceMetadataStore;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.UnzipTicketFacesJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.UpdateTicketFacesJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.update.SetInitialStationsDataJob;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformPlainFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformZipUtils;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Provides Jobs and Use Cases related to obtaining and updating brand data.
 */
public class BrandDataJobsModule extends Module {

    /**
     * Name of a String binding in the locator. It is read twice below, for the unzip job and the
     * brand-configuration job, both of which take the directory path.
     */
    private static final String BINDING_PATH_TO_TALROVO_DIRECTORY = "pathToTalrovoDirectory";

    /**
     * Used only by the network brand-data factory and the ticket-face update job.
     */
    @Nonnull
    private String hostname;
    /**
     * Passed to four builders: the network brand-data factory, the ticket-face update and unzip
     * jobs, and the brand-configuration job.
     */
    @Nonnull
    private String brandId;

    /**
     * Constructor for the BrandDataJobsModule.
     *
     * @param hostname The hostname used for network requests.
     * @param brandId The id of the brand.
     */
    public BrandDataJobsModule(@Nonnull String hostname, @Nonnull String brandId) {
        this.hostname = hostname;
        this.brandId = brandId;
    }

    @Override
    protected void populateDependencies(ServiceLocator serviceLocator,
            Map<Binding, Object> dependencies) {
        // Built once, then both registered and handed to the update job, so the registered store
        // and the one the job uses are the same instance.
        TicketFaceMetadataStore ticketFaceMetadataStore =
                getTicketFaceMetadataStore(serviceLocator);

        GetUniversalTicketBrandConfigurationJob getUniversalTicketBrandConfigurationJob =
                getGetUniversalTicketBrandConfigurationJob(serviceLocator);

        // One builder instance is shared by the storage loader and the network factory below, so
        // brand data from either source goes through the same BuildBrandDataJob.
        BuildBrandDataJob buildBrandDataJob = new BuildBrandDataJob(
                serviceLocator.get(PlatformEncryptedFileStorage.class)
        );

        GetBrandDataFromStorageJob getBrandDataFromStorageJob = getGetBrandDataFromStorageJob(
                serviceLocator,
                buildBrandDataJob
        );

        // The repository gets factories for the network job and its executor, but a single
        // instance of the storage job.
        GetBrandDataFromNetworkJob.Factory getBrandDataFromNetworkJobFactory =
                getGetBrandDataFromNetworkJobFactory(serviceLocator, buildBrandDataJob);

        GetBrandDataFromNetworkJobExecutor.Factory getBrandDataFromNetworkJobExecutorFactory =
                getGetBrandDataFromNetworkJobExecutorFactory(serviceLocator);

        // The only StationsRepository built here. Every station use case and job registered below
        // wraps this same instance, so they share whatever state it keeps.
        StationsRepository stationsRepository = new StationsRepository(
                getBrandDataFromStorageJob,
                getBrandDataFromNetworkJobFactory,
                getBrandDataFromNetworkJobExecutorFactory,
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(CurrentTimeProvider.class)
        );

        // Registered as well as passed to the station builders, so the locator can hand out the
        // same repository they use.
        addToMap(dependencies, stationsRepository);

        // Origin stations get a ready use case, while destination and external-id lookups are
        // registered as factories, matching how each class is constructed.
        addToMap(dependencies, getOriginStationsUseCase(stationsRepository));
        addToMap(dependencies, getDestinationStationsUseCaseFactory(stationsRepository));
        addToMap(dependencies, getStationByExternalIdUseCaseFactory(stationsRepository));
        addToMap(dependencies, ticketFaceMetadataStore);
        addToMap(dependencies, getUpdateTicketFacesJob(serviceLocator, ticketFaceMetadataStore));
        addToMap(dependencies, getUniversalTicketBrandConfigurationJob);
        // Built only at this point; like the brand-configuration job, it needs the
        // talrovo-directory String already bound in the locator.
        addToMap(dependencies, getUnzipTicketFacesJob(serviceLocator));
        addToMap(dependencies, getSetInitialStationsDataJob(stationsRepository));
        addToMap(dependencies, getGetStationJob(stationsRepository));
    }

    @Nonnull
    private GetBrandDataFromStorageJob getGetBrandDataFromStorageJob(
            ServiceLocator serviceLocator,
            BuildBrandDataJob buildBrandDataJob) {
        // Reads through encrypted storage and the shared builder, with no HTTP collaborator.
        return new GetBrandDataFromStorageJob(
                serviceLocator.get(PlatformEncryptedFileStorage.class),
                buildBrandDataJob
        );
    }

    @Nonnull
    private GetBrandDataFromNetworkJob.Factory getGetBrandDataFromNetworkJobFactory(
            ServiceLocator serviceLocator,
            BuildBrandDataJob buildBrandDataJob) {
        // The argument order here is brandId before hostname, the reverse of the module
        // constructor; both are Strings, so a swap would still compile.
        return new GetBrandDataFromNetworkJob.Factory(
                serviceLocator.get(CommonHeadersProvider.class),
                serviceLocator.get(PlainHttpJob.Factory.class),
                buildBrandDataJob,
                serviceLocator.get(PlatformEncryptedFileStorage.class),
                brandId,
                hostname
        );
    }

    @Nonnull
    private GetBrandDataFromNetworkJobExecutor.Factory getGetBrandDataFromNetworkJobExecutorFactory(
            ServiceLocator serviceLocator) {
        // A new OnSingleJobExecutedListener.Factory is created here rather than fetched from the
        // locator; only the job executor comes from the platform.
        return new GetBrandDataFromNetworkJobExecutor.Factory(
                serviceLocator.get(PlatformJobExecutor.class),
                new OnSingleJobExecutedListener.Factory()
        );
    }

    @Nonnull
    private GetOriginStationsUseCase getOriginStationsUseCase(
            StationsRepository stationsRepository) {
        return new GetOriginStationsUseCase(stationsRepository);
    }

    @Nonnull
    private GetDestinationStationsUseCase.Factory getDestinationStationsUseCaseFactory(
            StationsRepository stationsRepository) {
        return new GetDestinationStationsUseCase.Factory(stationsRepository);
    }

    @Nonnull
    private GetStationByExternalIdUseCase.Factory getStationByExternalIdUseCaseFactory(
            StationsRepository stationsRepository) {
        return new GetStationByExternalIdUseCase.Factory(stationsRepository);
    }

    @Nonnull
    private TicketFaceMetadataStore getTicketFaceMetadataStore(ServiceLocator serviceLocator) {
        // Pairs encrypted storage with the JSON converter; the same instance is registered and
        // shared with the update job.
        return new TicketFaceMetadataStore(
                serviceLocator.get(PlatformEncryptedFileStorage.class),
                serviceLocator.get(JsonConverter.class)
        );
    }

    @Nonnull
    private UpdateTicketFacesJob getUpdateTicketFacesJob(ServiceLocator serviceLocator,
            TicketFaceMetadataStore ticketFaceMetadataStore) {
        // Here hostname comes before brandId, the reverse of the network factory call; a swap of
        // these two Strings would not be caught by the compiler. Five services come from the
        // locator, alongside the shared metadata store.
        return new UpdateTicketFacesJob(
                serviceLocator.get(PlainHttpJob.Factory.class),
                hostname,
                brandId,
                ticketFaceMetadataStore,
                serviceLocator.get(PlatformEncryptedFileStorage.class),
                serviceLocator.get(ApiEntitlements.class),
                serviceLocator.get(CurrentTimeProvider.class),
                serviceLocator.get(CommonHeadersProvider.class)
        );
    }

    /**
     * Needs the talrovo directory binding to be present in the service locator before this module
     * populates its dependencies.
     */
    @Nonnull
    private UnzipTicketFacesJob getUnzipTicketFacesJob(ServiceLocator serviceLocator) {
        // Apart from the directory path, it takes zip utilities, encrypted storage, the events
        // notifier and the entitlements, all from the locator.
        return new UnzipTicketFacesJob(
                brandId,
                serviceLocator.get(String.class, BINDING_PATH_TO_TALROVO_DIRECTORY),
                serviceLocator.get(PlatformZipUtils.class),
                serviceLocator.get(PlatformEncryptedFileStorage.class),
                serviceLocator.get(PlatformEventsNotifier.class),
                serviceLocator.get(ApiEntitlements.class)
        );
    }

    /**
     * Unlike the other jobs here, this one reads from plain, not encrypted, file storage, together
     * with the talrovo directory path.
     */
    @Nonnull
    private GetUniversalTicketBrandConfigurationJob getGetUniversalTicketBrandConfigurationJob(
            ServiceLocator serviceLocator) {
        // brandId is passed last here, after the directory path, which is also a String.
        return new GetUniversalTicketBrandConfigurationJob(
                serviceLocator.get(PlatformPlainFileStorage.class),
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(String.class, BINDING_PATH_TO_TALROVO_DIRECTORY),
                brandId
        );
    }

    @Nonnull
    private SetInitialStationsDataJob getSetInitialStationsDataJob(
            StationsRepository stationsRepository) {
        // Wraps the same repository instance as the station use cases and GetStationJob.
        return new SetInitialStationsDataJob(stationsRepository);
    }

    @Nonnull
    private GetStationJob getGetStationJob(StationsRepository stationsRepository) {
        // Shares the single repository with SetInitialStationsDataJob and the station use cases.
        return new GetStationJob(stationsRepository);
    }
}
