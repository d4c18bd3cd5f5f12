/*
 * Builds the login-related use cases: account creation, login, external login, logout, and
 * password reset and change. It also builds the shared login status check and the factory for the
 * job that saves user accounts. These two shared objects are created first and passed straight
 * into later constructors, as well as being added to the map, so every use case here that takes
 * them gets the same instances. All other collaborators come from the service locator. The brand
 * id and host name given to the constructor reach only the external login factory.
 */
package com.belsavik.talrovo.sdk.jobs.account;

import com.belsavik.talrovo.sdk.api.broker.account.create.CreateUserAccountClient;
import com.belsavik.talrovo.sdk.api.broker.account.login.AccountLoginClient;
import com.belsavik.talrovo.sdk.api.broker.account.login.AccountLoginWithDeviceChangeClient;
import com.belsavik.talrovo.sdk.api.broker.account.logout.AccountLogoutClient;
import com.belsavik.talrovo.sdk.api.broker.account.update.AccountPasswordChangeClient;
import com.belsavik.talrovo.sdk.api.broker.account.update.AccountPasswordResetClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateUserAccountUseCase;
import com.belsavik.talrovo.sdk.jobs.account.delete.DeleteUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.account.login.AccountLoginUseCase;
import com.belsavik.talrovo.sdk.jobs.account.login.ExternalAccountLoginUseCase;
import com.belsavik.talrovo.sdk.jobs.account.logout.AccountLogoutUseCase;
import com.belsavik.talrovo.sdk.jobs.account.save.SaveUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.account.update.AccountPasswordChangeUseCase;
import com.belsavik.talrovo.sdk.jobs.account.update.AccountPasswordResetUseCase;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.authentication.ProcessBadAuthenticationTokenJob;
import com.belsavik.talrovo.sdk.jobs.authentication.authenticate.AuthenticateDeviceJobExecutor;
import com.belsavik.talrovo.sdk.jobs.authentication.check.CheckAuthenticationTokenValidityJob;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob;
import com.belsavik.talrovo.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.talrovo.sdk.jobs.token.JWTTokenParser;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

import javax.annotation.Nonnull;

public class AccountLoginJobsModule extends Module {

    /**
     * Brand identifier kept only to be handed to ExternalAccountLoginUseCase.Factory; nothing else
     * in this module reads it.
     */
    @Nonnull
    private final String brandId;
    /**
     * Host name, likewise stored only for ExternalAccountLoginUseCase.Factory.
     */
    @Nonnull
    private final String hostName;

    public AccountLoginJobsModule(@Nonnull final String brandId,
                                  @Nonnull final String hostName) {
        this.brandId = brandId;
        this.hostName = hostName;
    }

    @Override
    protected void populateDependencies(
            ServiceLocator serviceLocator,
            Map<Binding, Object> map
    ) {
        // Built before any use case, because account creation, login and external login all
        // receive this same factory to persist the signed-in user. It is also added to the map on
        // its own.
        final SaveUserAccountJob.Factory saveUserAccountJobFactory =
                new SaveUserAccountJob.Factory(
                        serviceLocator.get(PlatformEncryptedFileStorage.class),
                        serviceLocator.get(JsonConverter.class)
                );
        addToMap(map, saveUserAccountJobFactory);

        // One login status check, built from the token validity job and the stored-account job, is
        // shared by creation, login, logout, password change and external login. It is also added
        // to the map, and AccountJobsModule asks the locator for a GetLoginStatusUseCase.
        final GetLoginStatusUseCase getLoginStatusUseCase = new GetLoginStatusUseCase(
                serviceLocator.get(CheckAuthenticationTokenValidityJob.class),
                serviceLocator.get(GetUserAccountJob.class)
        );
        addToMap(map, getLoginStatusUseCase);

        // Added as a factory because the username and password are supplied per call through
        // create. The use case it builds checks the login status first, then saves the token and
        // the account.
        addToMap(map,
                new CreateUserAccountUseCase.Factory(
                        serviceLocator.get(CreateUserAccountClient.class),
                        serviceLocator.get(AuthenticationTokenRepository.class),
                        saveUserAccountJobFactory,
                        getLoginStatusUseCase
                ));

        // Login receives two clients, one for ordinary login and one for login with a device
        // change, along with the events notifier and the shared save factory.
        addToMap(
                map,
                new AccountLoginUseCase.Factory(
                        saveUserAccountJobFactory,
                        serviceLocator.get(AuthenticationTokenRepository.class),
                        serviceLocator.get(AccountLoginClient.class),
                        serviceLocator.get(AccountLoginWithDeviceChangeClient.class),
                        getLoginStatusUseCase,
                        serviceLocator.get(PlatformEventsNotifier.class)
                ));

        // Logout is added as a single instance rather than a factory, since its constructor takes
        // no per-call values. It also gets the ticket sync executor and the account delete job.
        addToMap(
                map,
                new AccountLogoutUseCase(
                        getLoginStatusUseCase,
                        serviceLocator.get(AccountLogoutClient.class),
                        serviceLocator.get(SyncTicketsJobExecutor.class),
                        serviceLocator.get(DeleteUserAccountJob.class),
                        serviceLocator.get(PlatformEventsNotifier.class)
                ));

        // Password reset is the only use case here built without the login status check; its
        // factory takes just the reset client.
        addToMap(map,
                new AccountPasswordResetUseCase.Factory(
                        serviceLocator.get(AccountPasswordResetClient.class))
        );

        addToMap(
                map,
                new AccountPasswordChangeUseCase(
                        serviceLocator.get(AccountPasswordChangeClient.class),
                        getLoginStatusUseCase)
        );

        // External login takes the most collaborators, including the plain HTTP job factory,
        // common headers, JWT parser and bad-token job. It is the only consumer of hostName and
        // brandId.
        final ExternalAccountLoginUseCase.Factory externalAccountLoginUseCaseFactory =
                new ExternalAccountLoginUseCase.Factory(
                        serviceLocator.get(AuthenticateDeviceJobExecutor.class),
                        serviceLocator.get(GetAppIdJob.class),
                        serviceLocator.get(AuthenticationTokenRepository.class),
                        getLoginStatusUseCase,
                        serviceLocator.get(PlainHttpJob.Factory.class),
                        saveUserAccountJobFactory,
                        serviceLocator.get(ApiEntitlements.class),
                        serviceLocator.get(CommonHeadersProvider.class),
                        serviceLocator.get(JsonConverter.class),
                        serviceLocator.get(PlatformEventsNotifier.class),
                        serviceLocator.get(JWTTokenParser.class),
                        serviceLocator.get(ProcessBadAuthenticationTokenJob.class),
                        hostName,
                        brandId
                );
        addToMap(
                map,
                externalAccountLoginUseCaseFactory
        );
    }
}
