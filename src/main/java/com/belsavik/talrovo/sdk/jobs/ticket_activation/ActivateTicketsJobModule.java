/*
 * Registers four objects: one ActivateTicketJob.Factory and three use-case factories, each of
 * which receives that same factory instance. Every other dependency, including the usage period
 * processor, the activation-record factory, the extra-info storage, geolocation and the clock, is
 * fetched from the service locator. Those dependencies must already be bound when this module
 * populates. The lookups run in order, so the locator must already answer each one.
 */
package com.belsavik.talrovo.sdk.jobs.ticket_activation;

import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetImplicitlyActivatedTicketUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.talrovo.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.ActivateTicketJob;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.ActivateTicketUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.ConfirmTicketActivationUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.HasRemainingActivationsPredicate;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.save.SaveTicketActivationJob;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Activating tickets, explicitly, after a preview or when a ticket is opened; built on the ticket
 * jobs, so it comes after their module. One activation job factory serves all of them.
 */
public class ActivateTicketsJobModule extends Module {

    @Override
    protected void populateDependencies(final ServiceLocator serviceLocator,
                                        final Map<Binding, Object> bindings) {
        // Looked up once and shared by the activation job factory and two of the use-case
        // factories.
        final GetTicketJob getTicketJob = serviceLocator.get(GetTicketJob.class);
        // Built here rather than fetched, then bound and passed directly to the use-case
        // factories, so they use the very instance the locator hands out.
        final ActivateTicketJob.Factory activateTicketJobFactory = new ActivateTicketJob.Factory(
                getTicketJob,
                serviceLocator.get(HasRemainingActivationsPredicate.class),
                serviceLocator.get(UsagePeriodProcessorJob.class),
                serviceLocator.get(SaveTicketActivationJob.Factory.class),
                serviceLocator.get(TicketActivationExtraInfoStorage.class),
                serviceLocator.get(PlatformGeolocationService.class),
                serviceLocator.get(CurrentTimeProvider.class));
        addToMap(bindings, activateTicketJobFactory);

        // Explicit activation needs entitlements, the ticket reader and the shared activation
        // factory.
        addToMap(bindings, new ActivateTicketUseCase.Factory(
                serviceLocator.get(ApiEntitlements.class), getTicketJob, activateTicketJobFactory));
        // Confirmation takes entitlements and the activation factory but no ticket reader.
        addToMap(bindings, new ConfirmTicketActivationUseCase.Factory(
                serviceLocator.get(ApiEntitlements.class), activateTicketJobFactory));
        // The implicit activation factory takes no entitlements, unlike the two factories above.
        addToMap(bindings, new GetImplicitlyActivatedTicketUseCase.Factory(getTicketJob, activateTicketJobFactory));
    }
}
