package com.belsavik.talrovo.sdk.jobs.ticket;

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
import com.belsavik.talrovo.sdk.jobs.ticket.save.SaveCriticalTicketDetailsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.save.SaveTicketsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.save.SaveTicketsMetadataJob;
import com.belsavik.talrovo.sdk.jobs.ticket.save.WriteTicketJob;
import com.belsavik.talrovo.sdk.jobs.ticket.state.GetTicketStateFunction;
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
import com.belsavik.talrovo.sdk.service_locator.module.Module;
import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodCalculator;

import java.util.List;
import java.util.Map;

/**
 * TicketJobsModule's wiring, until the module itself compiles (it also binds the receipt use
 * case, whose broker client is not written yet): the same objects built the same way, to stand
 * where TicketJobsModule stands among the job modules.
 */
public class TicketJobsTestModule extends Module {

    private final String timeZone;

    public TicketJobsTestModule(final String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    protected void populateDependencies(final ServiceLocator locator, final Map<Binding, Object> bindings) {
        final PlatformEncryptedFileStorage files = locator.get(PlatformEncryptedFileStorage.class);
        final PlatformCredentialStorage credentials = locator.get(PlatformCredentialStorage.class);
        final JsonConverter json = locator.get(JsonConverter.class);
        final ExceptionToErrorConverter errors = locator.get(ExceptionToErrorConverter.class);
        final CurrentTimeProvider clock = locator.get(CurrentTimeProvider.class);
        final ApiEntitlements entitlements = locator.get(ApiEntitlements.class);
        final SafeConversionUtils conversions = locator.get(SafeConversionUtils.class);
        final Integer storageVersion = locator.get(Integer.class, "supportedTicketStorageVersion");
        final TicketActivationExtraInfoStorage extraInfoStorage = locator.get(TicketActivationExtraInfoStorage.class);

        final LocalTicketsMetadataRepository metadata = new LocalTicketsMetadataRepository(
                new GetTicketsMetadataJob(files, json), new SaveTicketsMetadataJob(files, json), clock, errors);
        addToMap(bindings, metadata);
        final SaveCriticalTicketDetailsJob saveCriticalDetails = new SaveCriticalTicketDetailsJob(credentials, json);
        final SaveTicketsJob saveTickets = new SaveTicketsJob(new WriteTicketJob(files), errors, metadata, saveCriticalDetails);
        addToMap(bindings, saveTickets);
        final DeleteTicketsJob deleteTickets = new DeleteTicketsJob(new DeleteTicketJob(files), errors, metadata);

        final GetUsagePeriodCalculationResultJob calculation =
                new GetUsagePeriodCalculationResultJob(new UsagePeriodCalculator(), clock, errors, timeZone);
        final UsagePeriodProcessorJob usagePeriods = new UsagePeriodProcessorJob(calculation, clock);
        addToMap(bindings, usagePeriods);
        final GetTicketStateFunction stateFunction = new GetTicketStateFunction(clock, usagePeriods);
        final GetTicketJob getTicket = new GetTicketJob(usagePeriods, new ReadTicketJob(files, json), stateFunction,
                new GetCriticalTicketDetailsJob.Factory(credentials, json), locator.get(GetTicketActivationsJob.class),
                new ActivationEndTimestampUpdater(), new ActivationsCountIncrementer(), new ActivationsCountUpdater(),
                new ActivationStartTimestampUpdater(), new FirstActivationTimestampUpdater(),
                new FinalizationTimestampUpdater(), new ExpectedFinalizationTimestampUpdater(),
                new RouteUpdater(locator.get(StationsRepository.class)), locator.get(GetUserAccountJob.class),
                locator.get(GetAppIdJob.class));
        addToMap(bindings, getTicket);
        final HasRemainingActivationsPredicate remaining = new HasRemainingActivationsPredicate();
        addToMap(bindings, remaining);
        final GetTicketsJob getTickets = new GetTicketsJob(getTicket);
        final GetAllTicketsJob getAllTickets = new GetAllTicketsJob(errors, getTickets, metadata);

        addToMap(bindings, new GetTicketSyncDataJob(errors, locator.get(GetTicketActivationsJob.class), getTickets,
                metadata, extraInfoStorage, storageVersion));
        addToMap(bindings, new ProcessTicketSyncJob.Factory(saveCriticalDetails,
                locator.get(DeleteTicketActivationsJob.Factory.class), deleteTickets, saveTickets, storageVersion,
                extraInfoStorage));

        final GetTicketSummaryListJob summaries = new GetTicketSummaryListJob(new TicketSummaryFactory());
        addToMap(bindings, summaries);
        final GetWalletJob getWallet = new GetWalletJob(getAllTickets,
                new FilterSupportedTicketsFunction(locator.get(List.class, "supportedFeatureList")));
        addToMap(bindings, getWallet);
        addToMap(bindings, new GetAvailableTicketsUseCase.Factory(getWallet,
                new FilterAvailableTicketsFunction.Factory(
                        locator.get(CompositeStrategyFactory.class, "AvailableTicketsCompositeStrategyFactory"),
                        locator.get(ActivationStartStrategy.class)),
                summaries, locator.get(AvailableTicketsPrimaryStrategyFactory.class)));
        addToMap(bindings, new GetHistoricalTicketsUseCase(getWallet,
                new FilterHistoricalTicketsFunction(locator.get(FinalizationTimestampStrategy.class)), summaries));

        final ActivationSummaryFactory activationSummaries = new ActivationSummaryFactory(conversions);
        final TicketDetailsFactory details = new TicketDetailsFactory(activationSummaries,
                locator.get(PriceFormatter.class), conversions, usagePeriods, errors);
        addToMap(bindings, new GetTicketDetailsUseCase(getTicket, entitlements, details));
        addToMap(bindings, new GetAllTicketDetailsUseCase(entitlements, new GetAllTicketDetailsJob(getWallet, details)));
        addToMap(bindings, new RequestTicketActivationPreviewUseCase.Factory(getTicket, activationSummaries,
                calculation, new UsagePeriodSummaryFactory(conversions), entitlements, remaining));
    }
}
