/*
 * Wires the account-based ticketing use cases: barcode token enrolment, update and retrieval,
 * fetching all account tokens, smart card association, payzone payload generation and finding the
 * primary tap-and-ride token. Most collaborators come from the service locator, but a few objects
 * are built here and shared between use cases. Only the seven use cases are written into the
 * dependency map.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.helpers.Base32;
import com.belsavik.talrovo.sdk.helpers.LuhnAlgorithm;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAHttpJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GeneratePayzonePayloadJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GeneratePayzonePayloadUseCase;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

import javax.annotation.Nonnull;

public class AccountBasedTicketingJobsModule extends Module {

    /**
     * Only the payzone payload use case reads this configuration. The other use cases get their
     * settings from located services.
     */
    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public AccountBasedTicketingJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    protected void populateDependencies(final ServiceLocator serviceLocator,
                                        final Map<Binding, Object> dependencyMap) {
        // One factory instance is shared by GetAllAccountTokensUseCase and
        // AssociateSmartCardUseCase. It has no fields, so sharing it carries no state between
        // them.
        final AccountTokenListFactory accountTokenListFactory = new AccountTokenListFactory();

        // Each serviceLocator.get call is a separate lookup, so these classes must be bound before
        // this method runs or the construction fails here.
        final EnrolBarcodeTokenUseCase enrolBarcodeTokenUseCase = new EnrolBarcodeTokenUseCase(
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(ETAHttpJob.class),
                serviceLocator.get(BarcodeTokenStorage.class),
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(BarcodeTokenFactory.class),
                serviceLocator.get(ApiEntitlements.class)
        );

        final GetAllAccountTokensUseCase getAllAccountTokensUseCase = new GetAllAccountTokensUseCase(
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(ETAHttpJob.class),
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(ApiEntitlements.class),
                accountTokenListFactory
        );

        final UpdateBarcodeTokenUseCase updateBarcodeTokenUseCase = new UpdateBarcodeTokenUseCase(
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(ETAHttpJob.class),
                serviceLocator.get(BarcodeTokenStorage.class),
                serviceLocator.get(ApiEntitlements.class)
        );

        final AssociateSmartCardUseCase associateSmartCardUseCase = new AssociateSmartCardUseCase(
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(ETAHttpJob.class),
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(BarcodeTokenStorage.class),
                serviceLocator.get(ApiEntitlements.class),
                accountTokenListFactory
        );

        final GetBarcodeTokenUseCase getBarcodeTokenUseCase = new GetBarcodeTokenUseCase(
                serviceLocator.get(BarcodeTokenStorage.class),
                serviceLocator.get(BarcodeTokenFactory.class),
                serviceLocator.get(ApiEntitlements.class),
                serviceLocator.get(GetLoginStatusUseCase.class)
        );

        // Built locally rather than located, and never registered, so only
        // generatePayzonePayloadUseCase can reach this job.
        final GeneratePayzonePayloadJob generatePayzonePayloadJob = new GeneratePayzonePayloadJob(
                serviceLocator.get(Base32.class),
                serviceLocator.get(LuhnAlgorithm.class)
        );

        final GeneratePayzonePayloadUseCase generatePayzonePayloadUseCase = new GeneratePayzonePayloadUseCase(
                serviceLocator.get(GetLoginStatusUseCase.class),
                generatePayzonePayloadJob,
                sdkConfiguration
        );

        // Wraps the same getAllAccountTokensUseCase instance that is registered below, so both
        // refer to one object rather than to a located copy.
        final GetPrimaryTapAndRideTokenUseCase getPrimaryTapAndRideTokenUseCase = new GetPrimaryTapAndRideTokenUseCase(
                getAllAccountTokensUseCase
        );

        // Only the use cases are published. The token list factory and the payzone job stay
        // internal to the objects built above.
        addToMap(dependencyMap, updateBarcodeTokenUseCase);
        addToMap(dependencyMap, enrolBarcodeTokenUseCase);
        addToMap(dependencyMap, getAllAccountTokensUseCase);
        addToMap(dependencyMap, associateSmartCardUseCase);
        addToMap(dependencyMap, getBarcodeTokenUseCase);
        addToMap(dependencyMap, generatePayzonePayloadUseCase);
        addToMap(dependencyMap, getPrimaryTapAndRideTokenUseCase);
    }
}
