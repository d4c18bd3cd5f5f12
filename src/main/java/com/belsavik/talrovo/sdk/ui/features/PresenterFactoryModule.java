/*
 * Registers the ticket screens' presenter factories, plus a ScreenCapturePreventer, in the service
 * locator's dependency map. populateDependencies builds each factory from the UiConfiguration
 * given at construction and from services fetched out of the locator, so those services must
 * already be resolvable when it runs. The content renderer factory is the one piece of shared
 * state: it is created once, and the same instance is both registered and passed into
 * TicketPresenter.Factory. The ticket info list adapter factory is not registered on its own and
 * reaches callers only inside TicketInfoPresenter.Factory.
 */
package com.belsavik.talrovo.sdk.ui.features;

import com.belsavik.talrovo.sdk.helpers.PriceFormatter;
import com.belsavik.talrovo.sdk.jobs.AndroidJobExecutor;
import com.belsavik.talrovo.sdk.jobs.barcode.GetBarcodeJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetAllTicketDetailsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetImplicitlyActivatedTicketUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetListOfActiveTicketDetailsFunction;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketDisplayBundleJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.TicketSummaryFactory;
import com.belsavik.talrovo.sdk.jobs.ticket.state.GetTicketStateFunction;
import com.belsavik.talrovo.sdk.jobs.ticket.state.IsTicketRecentlyActivatedPredicate;
import com.belsavik.talrovo.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.ActivateTicketJob;
import com.belsavik.talrovo.sdk.jobs.visval.GetVisualValidationColoursJob;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.ui.base.ScreenCapturePreventer;
import com.belsavik.talrovo.sdk.ui.configuration.DimensionsHelper;
import com.belsavik.talrovo.sdk.ui.configuration.DrawableFactory;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfiguration;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfigurationHelper;
import com.belsavik.talrovo.sdk.ui.features.ticket.ConfigurableContentRenderer;
import com.belsavik.talrovo.sdk.ui.features.ticket.TicketPresenter;
import com.belsavik.talrovo.sdk.ui.features.ticket.custom_actions.TicketActionsPresenter;
import com.belsavik.talrovo.sdk.ui.features.ticket.disclaimer.TicketActivationDisclaimerPresenter;
import com.belsavik.talrovo.sdk.ui.features.ticket_info.TicketInfoListAdapter;
import com.belsavik.talrovo.sdk.ui.features.ticket_info.TicketInfoPresenter;
import com.belsavik.talrovo.sdk.ui.features.universalticket.UniversalTicketActivityPresenter;
import com.belsavik.talrovo.sdk.ui.features.universalticket.UniversalTicketPresenter;
import com.belsavik.talrovo.sdk.ui.features.universalticket.main.MainTicketPresenter;

import java.util.Map;

public class PresenterFactoryModule extends com.belsavik.talrovo.sdk.service_locator.module.Module {

    /**
     * Filled on first use by getConfigurableContentRendererFactory rather than in the constructor,
     * which is why it is not final.
     */
    private ConfigurableContentRenderer.Factory configurableContentRendererFactory;
    /**
     * The whole configuration goes to most presenter factories, while the list adapter factory
     * receives only its ticket info screen section.
     */
    private final UiConfiguration uiConfiguration;

    public PresenterFactoryModule(UiConfiguration uiConfiguration) {
        this.uiConfiguration = uiConfiguration;
    }

    @Override
    protected void populateDependencies(ServiceLocator serviceLocator,
                                        Map<Binding, Object> dependencyMap) {
        // Runs first and fills the renderer cache, which the ticket presenter factory on the next
        // line then reuses; because the getter is lazy, the two share one instance whichever order
        // these calls run in.
        addToMap(dependencyMap, getConfigurableContentRendererFactory(serviceLocator));
        addToMap(dependencyMap, getTicketPresenterFactory(serviceLocator));
        addToMap(dependencyMap, getTicketInfoPresenterFactory(serviceLocator));
        addToMap(dependencyMap, getTicketActivationDisclaimerPresenterFactory(serviceLocator));
        addToMap(dependencyMap, getTicketActionsPresenterFactory(serviceLocator));
        addToMap(dependencyMap, getUniversalTicketPresenterFactory(serviceLocator));
        addToMap(dependencyMap, getMainTicketPresenterFactory(serviceLocator));
        addToMap(dependencyMap, getUniversalTicketActivityPresenterFactory(serviceLocator));
        // Takes no dependencies, so it is built directly instead of through a getter.
        addToMap(dependencyMap, new ScreenCapturePreventer());
    }

    /**
     * Called from getTicketInfoPresenterFactory, which builds a fresh adapter factory each time it
     * runs, and given only the ticket info screen settings rather than the whole UiConfiguration.
     */
    private TicketInfoListAdapter.Factory getTicketInfoListAdapterFactory(ServiceLocator serviceLocator) {
        return new TicketInfoListAdapter.Factory(
                uiConfiguration.getTicketInfoScreenConfiguration(),
                serviceLocator.get(UiConfigurationHelper.class),
                serviceLocator.get(PriceFormatter.class));
    }

    /**
     * Takes fifteen collaborators; the renderer factory comes from the cached getter instead of
     * the locator, so it is the very instance registered by populateDependencies.
     */
    private TicketPresenter.Factory getTicketPresenterFactory(ServiceLocator serviceLocator) {
        return new TicketPresenter.Factory(
                uiConfiguration,
                serviceLocator.get(UiConfigurationHelper.class),
                serviceLocator.get(DrawableFactory.class),
                serviceLocator.get(AndroidJobExecutor.class),
                serviceLocator.get(GetImplicitlyActivatedTicketUseCase.Factory.class),
                serviceLocator.get(UsagePeriodProcessorJob.class),
                serviceLocator.get(GetTicketStateFunction.class),
                serviceLocator.get(IsTicketRecentlyActivatedPredicate.class),
                serviceLocator.get(ActivateTicketJob.Factory.class),
                serviceLocator.get(GetVisualValidationColoursJob.Factory.class),
                serviceLocator.get(CurrentTimeProvider.class),
                serviceLocator.get(GetBarcodeJob.Factory.class),
                getConfigurableContentRendererFactory(serviceLocator),
                serviceLocator.get(DimensionsHelper.class),
                serviceLocator.get(TicketSummaryFactory.class));
    }

    private TicketInfoPresenter.Factory getTicketInfoPresenterFactory(ServiceLocator serviceLocator) {
        return new TicketInfoPresenter.Factory(
                uiConfiguration,
                serviceLocator.get(AndroidJobExecutor.class),
                serviceLocator.get(GetTicketJob.class),
                serviceLocator.get(UiConfigurationHelper.class),
                getTicketInfoListAdapterFactory(serviceLocator));
    }

    private TicketActivationDisclaimerPresenter.Factory getTicketActivationDisclaimerPresenterFactory(ServiceLocator serviceLocator) {
        return new TicketActivationDisclaimerPresenter.Factory(
                uiConfiguration,
                serviceLocator.get(UiConfigurationHelper.class));
    }

    private ConfigurableContentRenderer.Factory getConfigurableContentRendererFactory(ServiceLocator serviceLocator) {
        // Null only before the first call; after that every caller gets the same factory, so
        // populateDependencies and getTicketPresenterFactory share one instance built with a
        // single PriceFormatter lookup.
        if (configurableContentRendererFactory == null) {
            configurableContentRendererFactory = new ConfigurableContentRenderer.Factory(
                    serviceLocator.get(PriceFormatter.class));
        }
        return configurableContentRendererFactory;
    }

    private TicketActionsPresenter.Factory getTicketActionsPresenterFactory(ServiceLocator serviceLocator) {
        return new TicketActionsPresenter.Factory(
                uiConfiguration,
                serviceLocator.get(UiConfigurationHelper.class),
                serviceLocator.get(GetTicketJob.class),
                serviceLocator.get(TicketSummaryFactory.class));
    }

    private UniversalTicketPresenter.Factory getUniversalTicketPresenterFactory(ServiceLocator serviceLocator) {
        // Unlike most factories here it receives no UiConfiguration, and the directory path is
        // looked up by both type and the name pathToTalrovoDirectory.
        return new UniversalTicketPresenter.Factory(
                serviceLocator.get(ActivateTicketJob.Factory.class),
                serviceLocator.get(GetTicketDisplayBundleJob.class),
                serviceLocator.get(AndroidJobExecutor.class),
                serviceLocator.get(String.class, "pathToTalrovoDirectory"));
    }

    private MainTicketPresenter.Factory getMainTicketPresenterFactory(ServiceLocator serviceLocator) {
        // Needs only the recently-activated check and the time provider, the same two services
        // TicketPresenter.Factory also receives.
        return new MainTicketPresenter.Factory(
                serviceLocator.get(IsTicketRecentlyActivatedPredicate.class),
                serviceLocator.get(CurrentTimeProvider.class));
    }

    private UniversalTicketActivityPresenter.Factory getUniversalTicketActivityPresenterFactory(ServiceLocator serviceLocator) {
        // Built from the job executor and two ticket-detail lookups; like every getter but the
        // renderer one, it constructs a new factory on each call.
        return new UniversalTicketActivityPresenter.Factory(
                serviceLocator.get(AndroidJobExecutor.class),
                serviceLocator.get(GetListOfActiveTicketDetailsFunction.class),
                serviceLocator.get(GetAllTicketDetailsJob.class));
    }
}
