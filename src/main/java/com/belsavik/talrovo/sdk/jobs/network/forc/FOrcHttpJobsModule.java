/*
 * Builds both jobs while the module populates the service locator, taking their collaborators from
 * it as it runs. The hostname is read from the SDK configuration at that point and fixed into the
 * FOrcHttpJob.
 */
package com.belsavik.talrovo.sdk.jobs.network.forc;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetAccountIdForPaymentsJob;
import com.belsavik.talrovo.sdk.jobs.token.GetTokenJob;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Registers the one FOrcHttpJob the purchase, stored value and refund jobs share, and the one job
 * that names the payer (the account, or a guest's wallet) their FOrc calls are for.
 */
public class FOrcHttpJobsModule extends Module {

    /**
     * Only the hostname is read from this configuration.
     */
    private final SdkConfiguration sdkConfiguration;

    public FOrcHttpJobsModule(final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    protected void populateDependencies(final ServiceLocator serviceLocator,
                                        final Map<Binding, Object> dependencies) {
        addToMap(dependencies, new FOrcHttpJob(
                serviceLocator.get(GetTokenJob.class),
                serviceLocator.get(CommonHeadersProvider.class),
                serviceLocator.get(GetLocalEnvironmentInfoUseCase.class),
                serviceLocator.get(PlainHttpJob.Factory.class),
                serviceLocator.get(PlainHttpJob2.Factory.class),
                sdkConfiguration.getHostname()));
        // The payer job gets both the login status and the wallet id, so it can name either a
        // signed-in account or a guest's wallet.
        addToMap(dependencies, new GetAccountIdForPaymentsJob(
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(GetWalletIdUseCase.class)));
    }
}
