/*
 * Binds four objects, all built over credential storage and the JSON converter fetched from the
 * locator. The reader and the batch-save factory are constructed first, because the single-save
 * and delete factories are given those two exact instances instead of looking them up again. The
 * storage and converter bindings must already exist when this module populates.
 */
package com.belsavik.talrovo.sdk.jobs.ticket_activation;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.delete.DeleteTicketActivationsJob;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.save.SaveTicketActivationJob;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.save.SaveTicketActivationsJob;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * The stored activation records' jobs, which the ticket and wallet jobs read and clear; all share
 * one reader and one writer over credential storage.
 */
public class TicketActivationJobsModule extends Module {

    @Override
    protected void populateDependencies(final ServiceLocator serviceLocator,
                                        final Map<Binding, Object> bindings) {
        // Storage and converter are looked up separately for the reader and the save factory;
        // whether those lookups return the same instances is up to the locator.
        final GetTicketActivationsJob getTicketActivationsJob = new GetTicketActivationsJob(
                serviceLocator.get(PlatformCredentialStorage.class),
                serviceLocator.get(JsonConverter.class));
        addToMap(bindings, getTicketActivationsJob);

        final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory = new SaveTicketActivationsJob.Factory(
                serviceLocator.get(PlatformCredentialStorage.class),
                serviceLocator.get(JsonConverter.class));
        // Bound here and also passed on directly below.
        addToMap(bindings, saveTicketActivationsJobFactory);

        // Both factories receive the reader and save factory just bound, not fresh lookups.
        addToMap(bindings, new SaveTicketActivationJob.Factory(getTicketActivationsJob, saveTicketActivationsJobFactory));
        addToMap(bindings, new DeleteTicketActivationsJob.Factory(getTicketActivationsJob, saveTicketActivationsJobFactory));
    }
}
