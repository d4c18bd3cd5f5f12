package com.belsavik.talrovo.sdk.jobs.data_migration;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.jobs.account.save.SaveUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.authentication.save.SaveAppIdAndPasswordJob;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.save.SaveTicketActivationsJob;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Registers the factory of the job that takes in the old SDK's data when the SDK is built.
 */
public class MigrateDataModule extends Module {

    /**
     * Runs while the SDK is built, when the migration data is handed in. The factory made here is
     * this module's only binding, and every job it creates shares these collaborators, including
     * the account save factory made just for it.
     */
    @Override
    protected void populateDependencies(final ServiceLocator serviceLocator,
                                        final Map<Binding, Object> dependencies) {
        // The account save job holds no state of its own, so this module makes one over the same
        // storage rather than waiting for the login module that binds it.
        addToMap(dependencies, new MigrateDataJob.Factory(
                serviceLocator.get(ApiEntitlements.class),
                serviceLocator.get(SaveAppIdAndPasswordJob.Factory.class),
                new SaveUserAccountJob.Factory(
                        serviceLocator.get(PlatformEncryptedFileStorage.class),
                        serviceLocator.get(JsonConverter.class)),
                serviceLocator.get(AuthenticationTokenRepository.class),
                serviceLocator.get(SaveTicketActivationsJob.Factory.class)));
    }
}
