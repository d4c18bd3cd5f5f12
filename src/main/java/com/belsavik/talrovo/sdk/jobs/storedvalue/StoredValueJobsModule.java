/*
 * Builds the stored-value jobs and use cases from services resolved through the ServiceLocator and
 * the brand id from SdkConfiguration, then registers seven of them in the dependencies map. Some
 * objects are built here only to be passed into others: prepareForTopUpJob goes to both
 * CompleteTopUpUseCase and GetInCommBarcodePayloadUseCase, and one validateTopUpAmountJob goes to
 * CompleteTopUpUseCase and GetExternalTopUpRequestUseCase. Those two helpers are never registered,
 * so they are reachable only through the use cases that hold them. Each object is built before it
 * appears as a constructor argument, which fixes the order of the statements.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.abt.UpdateBarcodeTokenUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAHttpJob;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetExternalFOrcHeadersJob;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentDataFactory;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentOptionsInternalFactory;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.VerifyPaymentCardJob;
import com.belsavik.talrovo.sdk.jobs.token.GetTokenJob;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.state.TopUpInfoCache;

import java.util.Map;

import javax.annotation.Nonnull;

public class StoredValueJobsModule extends com.belsavik.talrovo.sdk.service_locator.module.Module {

    /**
     * Its brand id is handed to PerformTopUpJob, GetTopUpInfoInternalJob,
     * GetInCommBarcodePayloadUseCase and GetExternalTopUpRequestUseCase.
     */
    @Nonnull private final SdkConfiguration sdkConfiguration;

    public StoredValueJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    /**
     * None of the types fetched with serviceLocator.get here are registered by this module, so
     * each must be resolvable from the locator when this method runs.
     */
    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> dependencies) {
        final GetStoredValueInfoUseCase getStoredValueInfoUseCase = new GetStoredValueInfoUseCase(
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(ETAHttpJob.class),
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(ApiEntitlements.class));

        // One instance is shared by two use cases below and is not itself added to the map.
        final PrepareForTopUpJob prepareForTopUpJob = new PrepareForTopUpJob(
                serviceLocator.get(PurchaseModes.class),
                serviceLocator.get(GetWalletIdUseCase.class),
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(VerifyPaymentCardJob.class),
                serviceLocator.get(TopUpInfoCache.class),
                serviceLocator.get(ApiEntitlements.class));

        // The same instance is handed to CompleteTopUpUseCase and also registered on its own.
        final PerformTopUpJob performTopUpJob = new PerformTopUpJob(
                serviceLocator.get(PlatformGeolocationService.class),
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(FOrcHttpJob.class),
                sdkConfiguration.getBrandId());

        // Has no state, so the single instance is shared by CompleteTopUpUseCase and
        // GetExternalTopUpRequestUseCase; it is not registered.
        final ValidateTopUpAmountJob validateTopUpAmountJob = new ValidateTopUpAmountJob();

        final CompleteTopUpUseCase completeTopUpUseCase = new CompleteTopUpUseCase(
                prepareForTopUpJob,
                performTopUpJob,
                serviceLocator.get(OrderProgressStore.class),
                serviceLocator.get(PlatformEncryptedMemoryStorage.class),
                serviceLocator.get(PlatformUUIDGenerator.class),
                serviceLocator.get(UpdateBarcodeTokenUseCase.class),
                serviceLocator.get(PlatformJobExecutor.class),
                validateTopUpAmountJob,
                serviceLocator.get(PaymentDataFactory.class),
                serviceLocator.get(ExceptionToErrorConverter.class));

        // Receives a TopUpInfoCache from the locator, the type PrepareForTopUpJob reads top-up
        // info from by request id.
        final GetTopUpInfoInternalJob getTopUpInfoInternalJob = new GetTopUpInfoInternalJob(
                serviceLocator.get(PurchaseModes.class),
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(PlatformUUIDGenerator.class),
                serviceLocator.get(TopUpInfoCache.class),
                serviceLocator.get(FOrcHttpJob.class),
                serviceLocator.get(ApiEntitlements.class),
                serviceLocator.get(PaymentOptionsInternalFactory.class),
                serviceLocator.get(PlatformGeolocationService.class),
                sdkConfiguration.getBrandId());

        // Registered on its own and also wrapped by the use case built next.
        final GetInCommBarcodePayloadJob getInCommBarcodePayloadJob = new GetInCommBarcodePayloadJob(
                serviceLocator.get(PlainHttpJob.Factory.class),
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(CommonHeadersProvider.class));

        final GetInCommBarcodePayloadUseCase getInCommBarcodePayloadUseCase =
                new GetInCommBarcodePayloadUseCase(
                        getInCommBarcodePayloadJob,
                        prepareForTopUpJob,
                        serviceLocator.get(OrderProgressStore.class),
                        serviceLocator.get(PlatformUUIDGenerator.class),
                        sdkConfiguration.getBrandId());

        // Does its own mode, entitlement, login, wallet and cache lookups rather than going
        // through PrepareForTopUpJob, and reuses the shared amount validator.
        final GetExternalTopUpRequestUseCase getExternalTopUpRequestUseCase =
                new GetExternalTopUpRequestUseCase(
                        serviceLocator.get(ApiEntitlements.class),
                        serviceLocator.get(PurchaseModes.class),
                        serviceLocator.get(GetLoginStatusUseCase.class),
                        serviceLocator.get(GetTokenJob.class),
                        serviceLocator.get(GetWalletIdUseCase.class),
                        serviceLocator.get(TopUpInfoCache.class),
                        sdkConfiguration.getBrandId(),
                        validateTopUpAmountJob,
                        serviceLocator.get(GetExternalFOrcHeadersJob.class));

        // Only these seven objects are registered; prepareForTopUpJob and validateTopUpAmountJob
        // stay internal.
        addToMap(dependencies, getStoredValueInfoUseCase);
        addToMap(dependencies, completeTopUpUseCase);
        addToMap(dependencies, getTopUpInfoInternalJob);
        addToMap(dependencies, performTopUpJob);
        addToMap(dependencies, getExternalTopUpRequestUseCase);
        addToMap(dependencies, getInCommBarcodePayloadJob);
        addToMap(dependencies, getInCommBarcodePayloadUseCase);
    }
}
