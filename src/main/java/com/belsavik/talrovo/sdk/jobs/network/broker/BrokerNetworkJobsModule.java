/*
 * Wires the broker networking objects into the service locator. populateDependencies builds them
 * in dependency order, pulling platform and authentication services from the ServiceLocator and
 * reading hostname, brand id, reporting channel and network key from the SdkConfiguration given at
 * construction. Some objects stay local and are shared by reference between their consumers, while
 * the two job factories, the device authentication executor, the interceptor and the use case
 * factory are published through addToMap. The private helpers assemble the device authentication
 * chain and the encryption manager factory.
 */
package com.belsavik.talrovo.sdk.jobs.network.broker;

import com.belsavik.talrovo.sdk.api.broker.authentication.authenticate.DeviceInstallClient;
import com.belsavik.talrovo.sdk.api.broker.authentication.authenticate.DeviceLoginClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.helpers.Base64;
import com.belsavik.talrovo.sdk.helpers.SDKEncryptionManager;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.OnSingleJobExecutedListener;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.authentication.ProcessBadAuthenticationTokenJob;
import com.belsavik.talrovo.sdk.jobs.authentication.authenticate.AuthenticateDeviceJob;
import com.belsavik.talrovo.sdk.jobs.authentication.authenticate.AuthenticateDeviceJobExecutor;
import com.belsavik.talrovo.sdk.jobs.authentication.authenticate.DeviceAuthenticationJob;
import com.belsavik.talrovo.sdk.jobs.authentication.check.CheckAuthenticationTokenValidityJob;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetDeviceAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.save.SaveAppIdAndPasswordJob;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformSecureRandomDataGenerator;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;

import java.util.Map;

public class BrokerNetworkJobsModule extends com.belsavik.talrovo.sdk.service_locator.module.Module {

    /**
     * Source of the hostname, brand id, reporting channel and Base64 network key read while
     * populating.
     */
    private final SdkConfiguration sdkConfiguration;

    public BrokerNetworkJobsModule(final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator, final Map<Binding, Object> dependencies) {

        final PasswordGenerator passwordGenerator =
                new PasswordGenerator(
                        serviceLocator.get(Base64.Encoder.class),
                        serviceLocator.get(PlatformSecureRandomDataGenerator.class));

        // One mapper instance is shared by the response consumer and the typed job factory, so
        // both translate broker errors the same way.
        final BrokerErrorMapper brokerErrorMapper = new BrokerErrorMapper();

        // The consumer is handed to the job factory below, so the jobs it makes can update the
        // stored token or trigger bad-token processing from each response.
        final BrokerResponseConsumer brokerResponseConsumer =
                new BrokerResponseConsumer(
                        serviceLocator.get(ProcessBadAuthenticationTokenJob.class),
                        serviceLocator.get(AuthenticationTokenRepository.class),
                        brokerErrorMapper);

        // Kept local rather than published, yet shared: the typed job factory and the use case
        // factory both receive this same instance.
        final GetBrokerRequestHeaderJob getBrokerRequestHeaderJob =
                new GetBrokerRequestHeaderJob(
                        serviceLocator.get(AuthenticationTokenRepository.class),
                        serviceLocator.get(GetLocalEnvironmentInfoUseCase.class),
                        sdkConfiguration.getReportingChannel());

        // Combines the configured hostname and brand id with the encryption manager factory and
        // the plain HTTP job factory; it is the lower layer used both by typed jobs and by
        // BrokerHttpUseCase.
        final BrokerHttpJob.Factory brokerHttpJobFactory =
                new BrokerHttpJob.Factory(
                        sdkConfiguration.getHostname(),
                        sdkConfiguration.getBrandId(),
                        serviceLocator.get(CommonHeadersProvider.class),
                        getEncryptionManagerFactory(serviceLocator),
                        serviceLocator.get(PlainHttpJob.Factory.class),
                        serviceLocator.get(JsonConverter.class),
                        brokerResponseConsumer);
        addToMap(dependencies, brokerHttpJobFactory);

        final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory =
                new TypedBrokerHttpJob.Factory(
                        serviceLocator.get(JsonConverter.class),
                        getBrokerRequestHeaderJob,
                        brokerHttpJobFactory,
                        brokerErrorMapper);
        addToMap(dependencies, typedBrokerHttpJobFactory);

        // The install and login clients are built on the typed job factory, so device
        // authentication itself sends its requests over the broker transport built above.
        final AuthenticateDeviceJob authenticateDeviceJob =
                getAuthenticateDeviceJob(
                        serviceLocator,
                        new DeviceInstallClient(typedBrokerHttpJobFactory),
                        new DeviceLoginClient(typedBrokerHttpJobFactory),
                        passwordGenerator);

        final AuthenticateDeviceJobExecutor authenticateDeviceJobExecutor =
                getAuthenticateDeviceJobExecutor(
                        serviceLocator,
                        authenticateDeviceJob);
        addToMap(dependencies, authenticateDeviceJobExecutor);

        // The interceptor takes the executor, which is why the authentication chain is assembled
        // before the interceptor and before the use case factory that wraps jobs with it.
        final BrokerHttpJobInterceptor brokerHttpJobInterceptor =
                new BrokerHttpJobInterceptor(authenticateDeviceJobExecutor);
        addToMap(dependencies, brokerHttpJobInterceptor);

        // The use case factory reuses the same job factory, interceptor and header job instances
        // created earlier in this method.
        final BrokerHttpUseCase.Factory brokerApiHttpUseCaseFactory =
                new BrokerHttpUseCase.Factory(
                        serviceLocator.get(ApiEntitlements.class),
                        brokerHttpJobFactory,
                        brokerHttpJobInterceptor,
                        getBrokerRequestHeaderJob,
                        serviceLocator.get(JsonConverter.class));
        addToMap(dependencies, brokerApiHttpUseCaseFactory);
    }

    private SDKEncryptionManager.Factory getEncryptionManagerFactory(final ServiceLocator serviceLocator) {
        // The configured network key is held as Base64 text and decoded to raw bytes here; those
        // bytes are the key given to the encryption manager factory.
        final byte[] key = new Base64.Decoder().decode(sdkConfiguration.getNetworkKey());
        return new SDKEncryptionManager.Factory(
                key, serviceLocator.get(PlatformSecureRandomDataGenerator.class));
    }

    private AuthenticateDeviceJobExecutor getAuthenticateDeviceJobExecutor(
            final ServiceLocator serviceLocator,
            final AuthenticateDeviceJob authenticateDeviceJob) {
        // Each executor gets a new listener factory, while the job executor comes from the service
        // locator.
        return new AuthenticateDeviceJobExecutor(
                serviceLocator.get(PlatformJobExecutor.class),
                new OnSingleJobExecutedListener.Factory(),
                authenticateDeviceJob);
    }

    /**
     * Builds the job that performs install and login; the account lookup job is passed in by
     * getAuthenticateDeviceJob rather than fetched here.
     */
    private DeviceAuthenticationJob getDeviceAuthenticationJob(
            final ServiceLocator serviceLocator,
            final DeviceInstallClient deviceInstallClient,
            final DeviceLoginClient deviceLoginClient,
            final GetDeviceAccountJob getDeviceAccountJob,
            final PasswordGenerator passwordGenerator) {
        return new DeviceAuthenticationJob(
                deviceInstallClient,
                deviceLoginClient,
                getDeviceAccountJob,
                serviceLocator.get(SaveAppIdAndPasswordJob.Factory.class),
                serviceLocator.get(AuthenticationTokenRepository.class),
                passwordGenerator,
                serviceLocator.get(PlatformEventsNotifier.class));
    }

    private AuthenticateDeviceJob getAuthenticateDeviceJob(
            final ServiceLocator serviceLocator,
            final DeviceInstallClient deviceInstallClient,
            final DeviceLoginClient deviceLoginClient,
            final PasswordGenerator passwordGenerator) {
        // The authenticate job pairs a token validity check with the device authentication job
        // built here.
        final DeviceAuthenticationJob deviceAuthenticationJob = getDeviceAuthenticationJob(
                serviceLocator,
                deviceInstallClient,
                deviceLoginClient,
                serviceLocator.get(GetDeviceAccountJob.class),
                passwordGenerator);
        return new AuthenticateDeviceJob(
                serviceLocator.get(CheckAuthenticationTokenValidityJob.class),
                deviceAuthenticationJob);
    }
}
