/*
 * Builds the ticket feature's object graph and registers most of it into the bindings map. Shared
 * platform services such as encrypted file storage, credential storage, the JSON converter, the
 * time provider and the error converter come from the service locator. Six objects needed by
 * several consumers are created lazily by memoizing private getters and cached in fields, so every
 * consumer and the bindings share one instance. Objects are built in dependency order: calculator,
 * usage-period jobs, ticket state, single-ticket read, multi-ticket reads, wallet, and finally the
 * use cases and factories layered on the wallet and on the single-ticket job.
 */
package com.belsavik.talrovo.sdk.jobs.ticket;

import com.belsavik.talrovo.sdk.api.broker.ticket.receipt.ResendReceiptClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.helpers.PriceFormatter;
import com.belsavik.talrovo.sdk.helpers.SafeConversionUtils;
import com.belsavik.talrovo.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.ticket.delete.DeleteTicketJob;
import com.belsavik.talrovo.sdk.jobs.ticket.delete.DeleteTicketsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.filter.FilterAvailableTicketsFunction;
import com.belsavik.talrovo.sdk.jobs.ticket.filter.FilterHistoricalTicketsFunction;
import com.belsavik.talrovo.sdk.jobs.ticket.filter.FilterSupportedTicketsFunction;
import com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy.ActivationStartStrategy;
import com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy.AvailableTicketsPrimaryStrategyFactory;
import com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy.CompositeStrategyFactory;
import com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy.FinalizationTimestampStrategy;
import com.belsavik.talrovo.sdk.jobs.ticket.get.ActivationEndTimestampUpdater;
import com.belsavik.talrovo.sdk.jobs.ticket.get.ActivationStartTimestampUpdater;
import com.belsavik.talrovo.sdk.jobs.ticket.get.ActivationSummaryFactory;
import com.belsavik.talrovo.sdk.jobs.ticket.get.ActivationsCountIncrementer;
import com.belsavik.talrovo.sdk.jobs.ticket.get.ActivationsCountUpdater;
import com.belsavik.talrovo.sdk.jobs.ticket.get.ExpectedFinalizationTimestampUpdater;
import com.belsavik.talrovo.sdk.jobs.ticket.get.FinalizationTimestampUpdater;
import com.belsavik.talrovo.sdk.jobs.ticket.get.FirstActivationTimestampUpdater;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetAllTicketDetailsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetAllTicketDetailsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetAllTicketsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetAvailableTicketsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetCriticalTicketDetailsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetHistoricalTicketsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetListOfActiveTicketDetailsFunction;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketDetailsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketSummaryListJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketsMetadataJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetWalletJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.ReadTicketJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.RouteUpdater;
import com.belsavik.talrovo.sdk.jobs.ticket.get.TicketDetailsFactory;
import com.belsavik.talrovo.sdk.jobs.ticket.get.TicketSummaryFactory;
import com.belsavik.talrovo.sdk.jobs.ticket.receipt.ResendReceiptUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.save.SaveCriticalTicketDetailsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.save.SaveTicketsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.save.SaveTicketsMetadataJob;
import com.belsavik.talrovo.sdk.jobs.ticket.save.WriteTicketJob;
import com.belsavik.talrovo.sdk.jobs.ticket.state.GetTicketStateFunction;
import com.belsavik.talrovo.sdk.jobs.ticket.state.IsTicketRecentlyActivatedPredicate;
import com.belsavik.talrovo.sdk.jobs.ticket.state.SelectedForValidationPredicate;
import com.belsavik.talrovo.sdk.jobs.ticket.sync.GetTicketSyncDataJob;
import com.belsavik.talrovo.sdk.jobs.ticket.sync.ProcessTicketSyncJob;
import com.belsavik.talrovo.sdk.jobs.ticket.usage_period.GetUsagePeriodCalculationResultJob;
import com.belsavik.talrovo.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.TicketActivationExtraInfoStorage;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.HasRemainingActivationsPredicate;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.RequestTicketActivationPreviewUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.UsagePeriodSummaryFactory;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.delete.DeleteTicketActivationsJob;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodCalculator;

import java.util.List;
import java.util.Map;

/**
 * Subclass of the locator's Module; all work happens in populateDependencies, which fills the map
 * handed to it, while the fields below hold state between getter calls.
 */
public class TicketJobsModule extends com.belsavik.talrovo.sdk.service_locator.module.Module {

    /**
     * Used only as a constructor argument of GetUsagePeriodCalculationResultJob; no other object
     * in this module receives it.
     */
    private final String timeZone;

    /**
     * Each of these cached fields stays null until its getter first runs, then keeps that instance
     * for the module's lifetime. A second populateDependencies call on the same module therefore
     * reuses the earlier instances rather than resolving new ones from the locator it is given.
     */
    private SaveTicketsJob saveTicketsJob;
    private GetTicketsMetadataJob getTicketsMetadataJob;
    private SaveTicketsMetadataJob saveTicketsMetadataJob;
    private LocalTicketsMetadataRepository localTicketsMetadataRepository;
    private WriteTicketJob writeTicketJob;
    private SaveCriticalTicketDetailsJob saveCriticalTicketDetailsJob;

    /**
     * Stores the zone as given, without validation, so a null or unrecognised value only surfaces
     * once the usage-period job uses it.
     */
    public TicketJobsModule(final String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Construction order inside this method matters because locally built objects are passed
     * directly to later constructors. Each locator lookup, such as GetTicketActivationsJob,
     * GetUserAccountJob or the named Integer and List entries, must already resolve when this
     * runs.
     */
    @Override
    protected void populateDependencies(
        final ServiceLocator serviceLocator,
        final Map<Binding, Object> bindings
    ) {
        // One calculator instance is both registered and handed to the calculation result job, so
        // injected consumers and that job share it.
        final UsagePeriodCalculator usagePeriodCalculator = new UsagePeriodCalculator();
        addToMap(bindings, usagePeriodCalculator);

        // Calling getSaveTicketsJob first also builds the write job, the critical-details saver
        // and the metadata repository through their getters, so the next two lines register those
        // same cached instances rather than new ones.
        addToMap(bindings, getSaveTicketsJob(serviceLocator));
        addToMap(bindings, getWriteTicketJob(serviceLocator));
        addToMap(bindings, getLocalTicketsMetadataRepository(serviceLocator));

        // This single instance is registered, wrapped by DeleteTicketsJob, and indirectly reaches
        // ProcessTicketSyncJob.Factory through that wrapper.
        final DeleteTicketJob deleteTicketJob = new DeleteTicketJob(
            serviceLocator.get(PlatformEncryptedFileStorage.class)
        );
        addToMap(bindings, deleteTicketJob);
        // Shares the cached metadata repository with SaveTicketsJob, GetAllTicketsJob and
        // GetTicketSyncDataJob, so all of them use one repository object.
        final DeleteTicketsJob deleteTicketsJob = new DeleteTicketsJob(
            deleteTicketJob,
            serviceLocator.get(ExceptionToErrorConverter.class),
            getLocalTicketsMetadataRepository(serviceLocator)
        );
        addToMap(bindings, deleteTicketsJob);

        // The module's time zone enters the graph here; everything that depends on usage-period
        // results gets it indirectly through this job.
        final GetUsagePeriodCalculationResultJob getUsagePeriodCalculationResultJob =
            new GetUsagePeriodCalculationResultJob(
                usagePeriodCalculator,
                serviceLocator.get(CurrentTimeProvider.class),
                serviceLocator.get(ExceptionToErrorConverter.class),
                timeZone
        );
        addToMap(bindings, getUsagePeriodCalculationResultJob);

        // The processor is reused by the state function, GetTicketJob and TicketDetailsFactory, so
        // all three work from one processor instance.
        final UsagePeriodProcessorJob usagePeriodProcessorJob = new UsagePeriodProcessorJob(
            getUsagePeriodCalculationResultJob,
            serviceLocator.get(CurrentTimeProvider.class)
        );
        addToMap(bindings, usagePeriodProcessorJob);

        final GetTicketStateFunction getTicketStateFunction = new GetTicketStateFunction(
            serviceLocator.get(CurrentTimeProvider.class),
            usagePeriodProcessorJob
        );
        addToMap(bindings, getTicketStateFunction);

        // Not added to the bindings; it is reachable only through GetTicketJob, which is its sole
        // consumer here.
        final ReadTicketJob readTicketJob = new ReadTicketJob(
            serviceLocator.get(PlatformEncryptedFileStorage.class),
            serviceLocator.get(JsonConverter.class)
        );
        // Registered and also passed to GetTicketJob, so injected users and the ticket job share
        // one factory.
        final GetCriticalTicketDetailsJob.Factory getCriticalTicketDetailsJobFactory =
            new GetCriticalTicketDetailsJob.Factory(
                serviceLocator.get(PlatformCredentialStorage.class),
                serviceLocator.get(JsonConverter.class)
        );
        addToMap(bindings, getCriticalTicketDetailsJobFactory);

        // Kept local rather than registered; only GetTicketJob receives it.
        final RouteUpdater routeUpdater = new RouteUpdater(
            serviceLocator.get(StationsRepository.class)
        );

        // The timestamp and count updaters are created inline and owned solely by this job. The
        // activations job, the user account job and the app id job are resolved from the locator
        // at this point, so they must already be bound.
        final GetTicketJob getTicketJob = new GetTicketJob(
            usagePeriodProcessorJob,
            readTicketJob,
            getTicketStateFunction,
            getCriticalTicketDetailsJobFactory,
            serviceLocator.get(GetTicketActivationsJob.class),
            new ActivationEndTimestampUpdater(),
            new ActivationsCountIncrementer(),
            new ActivationsCountUpdater(),
            new ActivationStartTimestampUpdater(),
            new FirstActivationTimestampUpdater(),
            new FinalizationTimestampUpdater(),
            new ExpectedFinalizationTimestampUpdater(),
            routeUpdater,
            serviceLocator.get(GetUserAccountJob.class),
            serviceLocator.get(GetAppIdJob.class)
        );
        addToMap(bindings, getTicketJob);

        // Registered on its own and also passed to the activation preview factory further down, so
        // both paths share this predicate.
        final HasRemainingActivationsPredicate hasRemainingActivationsPredicate
            = new HasRemainingActivationsPredicate();
        addToMap(bindings, hasRemainingActivationsPredicate);

        // Wraps the single-ticket job; every ticket read through this or the jobs built on it goes
        // through the same GetTicketJob instance.
        final GetTicketsJob getTicketsJob = new GetTicketsJob(
            getTicketJob
        );
        addToMap(bindings, getTicketsJob);

        // Combines the multi-ticket read with the shared metadata repository; GetWalletJob builds
        // on it next.
        final GetAllTicketsJob getAllTicketsJob = new GetAllTicketsJob(
            serviceLocator.get(ExceptionToErrorConverter.class),
            getTicketsJob,
            getLocalTicketsMetadataRepository(serviceLocator)
        );
        addToMap(bindings, getAllTicketsJob);

        // Registered without a local variable because nothing else in this module depends on it.
        // It uses the same Integer lookup by the name "supportedTicketStorageVersion" as the sync
        // factory below, so both read one configured value.
        addToMap(
            bindings,
            new GetTicketSyncDataJob(
                serviceLocator.get(ExceptionToErrorConverter.class),
                serviceLocator.get(GetTicketActivationsJob.class),
                getTicketsJob,
                getLocalTicketsMetadataRepository(serviceLocator),
                serviceLocator.get(TicketActivationExtraInfoStorage.class),
                serviceLocator.get(Integer.class, "supportedTicketStorageVersion")
            )
        );

        // Returns the instance already created while building SaveTicketsJob, so registering it
        // adds no new object.
        addToMap(bindings, getSaveCriticalTicketDetailsJob(serviceLocator));

        // Receives the same delete and save jobs that are registered separately, so sync
        // processing writes and deletes through the shared instances.
        final ProcessTicketSyncJob.Factory processTicketSyncJobFactory = new ProcessTicketSyncJob.Factory(
            getSaveCriticalTicketDetailsJob(serviceLocator),
            serviceLocator.get(DeleteTicketActivationsJob.Factory.class),
            deleteTicketsJob,
            getSaveTicketsJob(serviceLocator),
            serviceLocator.get(Integer.class, "supportedTicketStorageVersion"),
            serviceLocator.get(TicketActivationExtraInfoStorage.class)
        );
        addToMap(bindings, processTicketSyncJobFactory);

        final ResendReceiptUseCase.Factory resendReceiptUseCaseFactory = new ResendReceiptUseCase.Factory(
            serviceLocator.get(ResendReceiptClient.class)
        );
        addToMap(bindings, resendReceiptUseCaseFactory);

        final TicketSummaryFactory ticketSummaryFactory = new TicketSummaryFactory();
        addToMap(bindings, ticketSummaryFactory);

        // Uses the same summary factory registered just above, so injected users and this job
        // format summaries identically.
        final GetTicketSummaryListJob getTicketSummaryListJob = new GetTicketSummaryListJob(
            ticketSummaryFactory
        );
        addToMap(bindings, getTicketSummaryListJob);

        // Depends only on the current time provider; evaluation happens later, whenever the
        // predicate is called.
        final IsTicketRecentlyActivatedPredicate isTicketRecentlyActivatedPredicate = new IsTicketRecentlyActivatedPredicate(
            serviceLocator.get(CurrentTimeProvider.class)
        );
        addToMap(bindings, isTicketRecentlyActivatedPredicate);

        final SelectedForValidationPredicate.Factory selectedForValidationPredicateFactory =
            new SelectedForValidationPredicate.Factory(
            serviceLocator.get(CurrentTimeProvider.class)
        );
        addToMap(bindings, selectedForValidationPredicateFactory);

        // The composite strategy factory is looked up by the name
        // "AvailableTicketsCompositeStrategyFactory", which selects among several
        // CompositeStrategyFactory bindings.
        final FilterAvailableTicketsFunction.Factory availableTicketsFunctionFactory = new FilterAvailableTicketsFunction.Factory(
            serviceLocator.get(CompositeStrategyFactory.class, "AvailableTicketsCompositeStrategyFactory"),
            serviceLocator.get(ActivationStartStrategy.class)
        );
        addToMap(bindings, availableTicketsFunctionFactory);

        final FilterHistoricalTicketsFunction historicalTicketsFunction = new FilterHistoricalTicketsFunction(
            serviceLocator.get(FinalizationTimestampStrategy.class)
        );
        addToMap(bindings, historicalTicketsFunction);

        // Looked up as a raw List by the name "supportedFeatureList"; the element type is not
        // checked at this point.
        final FilterSupportedTicketsFunction filterSupportedTicketsFunction = new FilterSupportedTicketsFunction(serviceLocator.get(List.class, "supportedFeatureList"));
        addToMap(bindings, filterSupportedTicketsFunction);

        // The wallet, meaning all tickets passed through the supported-feature filter, is the
        // common input of the available, historical and all-details paths built below.
        final GetWalletJob getWalletJob = new GetWalletJob(getAllTicketsJob, filterSupportedTicketsFunction);
        addToMap(bindings, getWalletJob);

        // Registered as a factory rather than a use case; the available-tickets filter factory and
        // the primary strategy factory are combined when it creates instances.
        final GetAvailableTicketsUseCase.Factory getAvailableTicketsUseCaseFactory = new GetAvailableTicketsUseCase.Factory(
            getWalletJob,
            availableTicketsFunctionFactory,
            getTicketSummaryListJob,
            serviceLocator.get(AvailableTicketsPrimaryStrategyFactory.class)
        );
        addToMap(bindings, getAvailableTicketsUseCaseFactory);

        final GetHistoricalTicketsUseCase getHistoricalTicketsUseCase = new GetHistoricalTicketsUseCase(
            getWalletJob,
            historicalTicketsFunction,
            getTicketSummaryListJob
        );
        addToMap(bindings, getHistoricalTicketsUseCase);

        // Shared by TicketDetailsFactory and the activation preview factory, so both produce
        // activation summaries the same way.
        final ActivationSummaryFactory activationSummaryFactory = new ActivationSummaryFactory(
            serviceLocator.get(SafeConversionUtils.class)
        );
        addToMap(bindings, activationSummaryFactory);

        // Also receives the shared usage-period processor, so ticket details draw on the same
        // usage-period processing as GetTicketJob.
        final TicketDetailsFactory ticketDetailsFactory = new TicketDetailsFactory(
            activationSummaryFactory,
            serviceLocator.get(PriceFormatter.class),
            serviceLocator.get(SafeConversionUtils.class),
            usagePeriodProcessorJob,
            serviceLocator.get(ExceptionToErrorConverter.class)
        );
        addToMap(bindings, ticketDetailsFactory);

        // Reads one ticket through the shared GetTicketJob, while the all-details path below reads
        // through the wallet instead.
        final GetTicketDetailsUseCase getTicketDetailsUseCase
            = new GetTicketDetailsUseCase(
                getTicketJob,
            serviceLocator.get(ApiEntitlements.class),
            ticketDetailsFactory
        );
        addToMap(bindings, getTicketDetailsUseCase);

        // Built with no dependencies; it is only registered and not passed to any other object
        // here.
        final GetListOfActiveTicketDetailsFunction getListOfActiveTicketDetailsFunction
            = new GetListOfActiveTicketDetailsFunction();
        addToMap(bindings, getListOfActiveTicketDetailsFunction);

        final GetAllTicketDetailsJob getAllTicketDetailsJob = new GetAllTicketDetailsJob(
            getWalletJob,
            ticketDetailsFactory
        );
        addToMap(bindings, getAllTicketDetailsJob);


        // Gated by the same ApiEntitlements lookup as the single-ticket details and the activation
        // preview.
        final GetAllTicketDetailsUseCase getAllTicketDetailsUseCase
            = new GetAllTicketDetailsUseCase(
            serviceLocator.get(ApiEntitlements.class),
            getAllTicketDetailsJob
        );
        addToMap(bindings, getAllTicketDetailsUseCase);

        final UsagePeriodSummaryFactory usagePeriodSummaryFactory = new UsagePeriodSummaryFactory(
            serviceLocator.get(SafeConversionUtils.class)
        );
        addToMap(bindings, usagePeriodSummaryFactory);

        // Reuses the calculation result job directly rather than the processor, alongside the
        // single-ticket job and the shared remaining-activations predicate.
        final RequestTicketActivationPreviewUseCase.Factory requestTicketActivationPreviewUseCaseFactory
            = new RequestTicketActivationPreviewUseCase.Factory(
                getTicketJob,
            activationSummaryFactory,
            getUsagePeriodCalculationResultJob,
            usagePeriodSummaryFactory,
            serviceLocator.get(ApiEntitlements.class),
            hasRemainingActivationsPredicate
        );
        addToMap(bindings, requestTicketActivationPreviewUseCaseFactory);

        // Only needs the JSON converter; it is the last binding added, and nothing else here
        // depends on it.
        final RawTicketFactory rawTicketFactory = new RawTicketFactory(
                serviceLocator.get(JsonConverter.class)
        );
        addToMap(bindings, rawTicketFactory);
    }

    /**
     * Lazily builds and caches the writer on first call; later calls ignore the locator argument
     * and return the cached object.
     */
    private WriteTicketJob getWriteTicketJob(final ServiceLocator serviceLocator) {
        if (writeTicketJob == null) {
            writeTicketJob = new WriteTicketJob(
                serviceLocator.get(PlatformEncryptedFileStorage.class)
            );
        }
        return writeTicketJob;
    }

    /**
     * Shared between SaveTicketsJob and the sync factory; both reach it through this getter, so
     * only one saver exists.
     */
    private SaveCriticalTicketDetailsJob getSaveCriticalTicketDetailsJob(final ServiceLocator serviceLocator) {
        if (saveCriticalTicketDetailsJob == null) {
            saveCriticalTicketDetailsJob = new SaveCriticalTicketDetailsJob(
                serviceLocator.get(PlatformCredentialStorage.class),
                serviceLocator.get(JsonConverter.class)
            );
        }
        return saveCriticalTicketDetailsJob;
    }

    /**
     * Triggers creation of the writer, metadata repository and critical-details saver through
     * their getters, so calling getters in any order still yields one instance of each.
     */
    private SaveTicketsJob getSaveTicketsJob(final ServiceLocator serviceLocator) {
        if (saveTicketsJob == null) {
            saveTicketsJob = new SaveTicketsJob(
                getWriteTicketJob(serviceLocator),
                serviceLocator.get(ExceptionToErrorConverter.class),
                getLocalTicketsMetadataRepository(serviceLocator),
                getSaveCriticalTicketDetailsJob(serviceLocator)
            );
        }
        return saveTicketsJob;
    }

    /**
     * Built only from inside getLocalTicketsMetadataRepository and never registered, so the
     * repository is its only holder.
     */
    private GetTicketsMetadataJob getGetTicketsMetadataJob(final ServiceLocator serviceLocator) {
        if (getTicketsMetadataJob == null) {
            getTicketsMetadataJob = new GetTicketsMetadataJob(
                serviceLocator.get(PlatformEncryptedFileStorage.class),
                serviceLocator.get(JsonConverter.class)
            );
        }
        return getTicketsMetadataJob;
    }

    /**
     * Like the read counterpart, never registered; only the metadata repository receives it.
     */
    private SaveTicketsMetadataJob getSaveTicketsMetadataJob(final ServiceLocator serviceLocator) {
        if (saveTicketsMetadataJob == null) {
            final JsonConverter jsonConverter = serviceLocator.get(JsonConverter.class);
            saveTicketsMetadataJob = new SaveTicketsMetadataJob(
                serviceLocator.get(PlatformEncryptedFileStorage.class),
                jsonConverter
            );
        }
        return saveTicketsMetadataJob;
    }

    /**
     * Combines the metadata read and save jobs with time and error services. The first call from
     * any caller fixes the instance that SaveTicketsJob, DeleteTicketsJob, GetAllTicketsJob and
     * GetTicketSyncDataJob all share.
     */
    private LocalTicketsMetadataRepository getLocalTicketsMetadataRepository(
        final ServiceLocator serviceLocator
    ) {
        if (localTicketsMetadataRepository == null) {
            localTicketsMetadataRepository = new LocalTicketsMetadataRepository(
                getGetTicketsMetadataJob(serviceLocator),
                getSaveTicketsMetadataJob(serviceLocator),
                serviceLocator.get(CurrentTimeProvider.class),
                serviceLocator.get(ExceptionToErrorConverter.class)
            );
        }
        return localTicketsMetadataRepository;
    }
}
