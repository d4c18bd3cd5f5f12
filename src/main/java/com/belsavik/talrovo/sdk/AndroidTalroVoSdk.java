/*
 * Builds and holds one configured SDK instance for an Android Application. The constructor wires
 * an AndroidServiceLocator and creates one UseCaseExecutor shared by every use-case facade. It
 * then registers the instance in a static map under its brand-environment identifier, starts the
 * file storage migration, imports optional client migration data and, when asked, hooks saved-data
 * refreshes into the activity lifecycle. Callers reach the grouped operations through the getters
 * and can later look the instance up again with getInstance. Operations defined here directly
 * follow the facades' pattern: a callback form run by the executor and a synchronous form
 * returning UseCaseResult.
 */
package com.belsavik.talrovo.sdk;

import android.app.Application;

import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;
import com.belsavik.talrovo.sdk.exception.MissingSDKException;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.FileStorageMigrationExecutor;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.common.refresh.RefreshSavedDataJob;
import com.belsavik.talrovo.sdk.jobs.common.reset.ResetDeviceDataUseCase;
import com.belsavik.talrovo.sdk.jobs.data_migration.MigrateDataJob;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;
import com.belsavik.talrovo.sdk.jobs.storage.DeleteOldCachedFilesJob;
import com.belsavik.talrovo.sdk.models.data_migration.MigrationData;
import com.belsavik.talrovo.sdk.models.info.LocalEnvironmentInfo;
import com.belsavik.talrovo.sdk.platform.PlatformTalroVoSdk;
import com.belsavik.talrovo.sdk.platform.events.EventBus;
import com.belsavik.talrovo.sdk.platform.events.NotificationService;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.talrovo.sdk.platform.lifecycle.ForegroundDetector;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.ui.UiElements;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfiguration;

import java.util.LinkedHashMap;
import java.util.Map;

public class AndroidTalroVoSdk extends PlatformTalroVoSdk {

    /**
     * Static registry shared by all instances and keyed by getIdentifier(). A later SDK with the
     * same brand and environment replaces the earlier entry under that key.
     */
    protected static final Map<String, AndroidTalroVoSdk> instanceMap = new LinkedHashMap<>();
    /**
     * Instance field initializers run only after super(...) returns, so this reads serviceLocator
     * once the base constructor has finished.
     */
    private final UseCaseExecutor useCaseExecutor = new UseCaseExecutor(serviceLocator);

    private final Application application;
    private final UiConfiguration uiConfiguration;

    private final PurchaseUseCases purchaseUseCases;
    private final BrandDataUseCases brandDataUseCases;
    private final AccountUseCases accountUseCases;
    private final StoredValueUseCases storedValueUseCases;
    private final WalletUseCases walletUseCases;
    private final TicketUseCases ticketUseCases;
    private final StorageUseCases storageUseCases;
    private final AccountBasedTicketingUseCases accountBasedTicketingUseCases;
    private final InAppMessagingUseCases inAppMessagingUseCases;
    private final UiElements uiElements;

    private final NotificationService notificationService;

    private final String brandId;
    private final String environment;

    AndroidTalroVoSdk(
            boolean registerForegroundDetector,
            Application application,
            SdkConfiguration sdkConfiguration,
            UiConfiguration uiConfiguration,
            MigrationData migrationData
    ) {
        // The locator is built from the configuration, the application and the UI configuration
        // before any facade exists, since each facade below is constructed with it.
        super(new AndroidServiceLocator(
                sdkConfiguration,
                application,
                uiConfiguration));

        this.application = application;
        this.uiConfiguration = uiConfiguration;

        // All facades share this one locator and executor, so callback work started from any of
        // them goes through the same executor.
        purchaseUseCases = new PurchaseUseCases(serviceLocator, useCaseExecutor);
        brandDataUseCases = new BrandDataUseCases(serviceLocator, useCaseExecutor);
        accountUseCases = new AccountUseCases(serviceLocator, useCaseExecutor);
        storedValueUseCases = new StoredValueUseCases(serviceLocator, useCaseExecutor);
        walletUseCases = new WalletUseCases(serviceLocator, useCaseExecutor);
        ticketUseCases = new TicketUseCases(serviceLocator, useCaseExecutor);
        storageUseCases = new StorageUseCases(serviceLocator, useCaseExecutor);
        accountBasedTicketingUseCases = new AccountBasedTicketingUseCases(serviceLocator,
                useCaseExecutor);
        inAppMessagingUseCases = new InAppMessagingUseCases(serviceLocator, useCaseExecutor);

        uiElements = new UiElements(serviceLocator);

        // The events notifier is cast to EventBus, so a locator binding that is not an EventBus
        // fails here with a ClassCastException.
        notificationService = new NotificationService(
                (EventBus) serviceLocator.get(PlatformEventsNotifier.class)
        );

        // Kept so getIdentifier() can rebuild the registry key; both must be assigned before the
        // put below.
        this.brandId = sdkConfiguration.getBrandId();
        this.environment = sdkConfiguration.getEnvironment();

        instanceMap.put(getIdentifier(), this);
        // The file storage migration is started before any client migration data is imported.
        startAsyncSdkMigrationTask();
        // Runs synchronously inside the constructor, so its failure exception propagates out of
        // construction.
        migrateDataFromClientApp(migrationData);
        if (registerForegroundDetector) {
            registerForegroundDetector(application, serviceLocator);
        }
    }

    /**
     * Retrieves SDK instance based on the provided identifier. The provided identifier
     * is a combination of the {@code brandId} and {@code environment} using a {@code -} character
     * as separator: {@code <brandId>-<environment>}
     *
     * @param identifier SDK identifier
     *
     * @return SDK instance
     */
    public static AndroidTalroVoSdk getInstance(String identifier) throws MissingSDKException {
        // Lookup needs an exact string match on the identifier, for example "brandA-test" for
        // brand "brandA" in environment "test".
        AndroidTalroVoSdk sdk = instanceMap.get(identifier);
        if (sdk == null) {
            throw new MissingSDKException(
                    "No AndroidTalroVoSdk instance found which matches the provided identifier.");
        }
        return sdk;
    }

    public static AndroidTalroVoSdkBuilder builder() {
        // The public builder always registers the foreground detector; only the package-private
        // overload can turn it off.
        return builder(true);
    }

    static AndroidTalroVoSdkBuilder builder(boolean registerForegroundDetector) {
        return new AndroidTalroVoSdkBuilder(registerForegroundDetector);
    }

    @Override
    protected Object getTargetContext() {
        // Hands the Application to the base class as its context object.
        return application;
    }

    public PurchaseUseCases getPurchaseUseCases() {
        return purchaseUseCases;
    }

    public BrandDataUseCases getBrandDataUseCases() {
        return brandDataUseCases;
    }

    public AccountUseCases getAccountUseCases() {
        return accountUseCases;
    }

    public StoredValueUseCases getStoredValueUseCases() {
        return storedValueUseCases;
    }

    public WalletUseCases getWalletUseCases() {
        return walletUseCases;
    }

    public TicketUseCases getTicketUseCases() {
        return ticketUseCases;
    }

    public StorageUseCases getStorageUseCases() {
        return storageUseCases;
    }

    public AccountBasedTicketingUseCases getAccountBasedTicketingUseCases() {
        return accountBasedTicketingUseCases;
    }

    public InAppMessagingUseCases getInAppMessagingUseCases() {
        return inAppMessagingUseCases;
    }

    public UiConfiguration getUiConfiguration() {
        return uiConfiguration;
    }

    public String getIdentifier() {
        // Plain concatenation: brand "brandA" and environment "test" give "brandA-test", and a
        // null part appears as the text "null".
        return brandId + "-" + environment;
    }

    public NotificationService getNotificationService() {
        return notificationService;
    }

    public void getLocalEnvironmentInfo(
            UseCaseCallback<LocalEnvironmentInfo> useCaseCallback
    ) {
        GetLocalEnvironmentInfoUseCase useCase = serviceLocator.get(
                GetLocalEnvironmentInfoUseCase.class);
        // Passes a method reference, so the executor calls execute() on the already-resolved use
        // case.
        useCaseExecutor.execute(useCase::execute, useCaseCallback);
    }

    public UseCaseResult<LocalEnvironmentInfo> getLocalEnvironmentInfo() {
        GetLocalEnvironmentInfoUseCase useCase = serviceLocator.get(
                GetLocalEnvironmentInfoUseCase.class);
        return new UseCaseResult<>(useCase.execute());
    }

    private void registerForegroundDetector(
            Application application,
            ServiceLocator serviceLocator
    ) {
        // Refresh saved data every time the app comes to the foreground, and once right away
        ForegroundDetector.OnAppForegroundedListener foregroundListener =
                () -> refreshSavedData(serviceLocator);
        // Registering on the Application makes the detector receive lifecycle callbacks for every
        // activity of the app.
        application.registerActivityLifecycleCallbacks(
                new ForegroundDetector(foregroundListener));

        foregroundListener.onAppForegrounded();
    }

    private void refreshSavedData(ServiceLocator serviceLocator) {
        // Both jobs are resolved afresh from the locator on each refresh and submitted as separate
        // tasks; nothing here orders the cache cleanup after the data refresh.
        PlatformJobExecutor jobExecutor = serviceLocator.get(PlatformJobExecutor.class);
        jobExecutor.execute(
                serviceLocator.get(RefreshSavedDataJob.class)::execute
        );
        jobExecutor.execute(
                serviceLocator.get(
                        DeleteOldCachedFilesJob.class)::deleteOldCachedFiles
        );
    }

    private void startAsyncSdkMigrationTask() {
        // Only starts the migration; the constructor continues without waiting for a result.
        serviceLocator.get(FileStorageMigrationExecutor.class).startAsyncMigration();
    }

    private void migrateDataFromClientApp(MigrationData migrationData) {
        // A null argument means there is nothing to import, and construction goes on.
        if (migrationData != null) {
            JobResult<Void> jobResult = serviceLocator.get(MigrateDataJob.Factory.class)
                    .create(migrationData).execute();

            // A failed import becomes a TalroVoSdkException carrying the failure's recursive
            // description.
            if (jobResult.hasFailed()) {
                throw new TalroVoSdkException(
                        "Failed migrating the provided data into the Talrovo SDK: "
                                + jobResult.getFailure().getRecursiveErrorDescription());
            }
        }
    }

    public UseCaseResult<Void> resetDeviceData() {
        ResetDeviceDataUseCase resetDeviceDataUseCase = serviceLocator.get(
                ResetDeviceDataUseCase.class);
        // Runs the reset on the caller's thread and wraps its result.
        return new UseCaseResult<>(resetDeviceDataUseCase.execute());
    }

    public void resetDeviceData(
            UseCaseCallback<Void> useCaseCallback
    ) {
        ResetDeviceDataUseCase resetDeviceDataUseCase = serviceLocator.get(
                ResetDeviceDataUseCase.class);
        // Callback form: the executor invokes execute() on the resolved reset use case.
        useCaseExecutor.execute(resetDeviceDataUseCase::execute, useCaseCallback);
    }

    public UseCaseResult<String> executeBrokerRequest(
            String httpMethod,
            String endpoint,
            String requestBody
    ) {
        // The factory receives the HTTP method, endpoint and body exactly as given; nothing is
        // checked here.
        BrokerHttpUseCase brokerHttpUseCase = serviceLocator
                .get(BrokerHttpUseCase.Factory.class)
                .create(httpMethod, endpoint, requestBody);
        return new UseCaseResult<>(brokerHttpUseCase.execute());
    }

    public void executeBrokerRequest(
            String httpMethod,
            String endpoint,
            String requestBody,
            UseCaseCallback<String> useCaseCallback
    ) {
        BrokerHttpUseCase brokerHttpUseCase = serviceLocator
                .get(BrokerHttpUseCase.Factory.class)
                .create(httpMethod, endpoint, requestBody);
        // The built broker use case goes to the executor directly, and its outcome reaches the
        // callback.
        useCaseExecutor.execute(brokerHttpUseCase, useCaseCallback);
    }

    public UiElements getUiElements() {
        return uiElements;
    }
}
