/*
 * Registers a GetAccountBarcodeGeneratorUseCase. It is built from the login status, barcode token
 * storage and API entitlements found in the locator, together with a new
 * AccountBarcodeGenerator.Factory wrapped around the located GenerateDynamicPayloadJob. The
 * factory itself is never added to the map, so the use case is its only holder. All of the
 * looked-up classes must already be resolvable when populateDependencies runs.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.generators.abt.AccountBarcodeGenerator;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.barcode.GenerateDynamicPayloadJob;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

public class AccountBarcodeDisplayModule extends Module {

    @Override
    protected void populateDependencies(final ServiceLocator serviceLocator,
                                        final Map<Binding, Object> dependencyMap) {
        final AccountBarcodeGenerator.Factory accountBarcodeGeneratorFactory =
                new AccountBarcodeGenerator.Factory(serviceLocator.get(GenerateDynamicPayloadJob.class));

        addToMap(dependencyMap, new GetAccountBarcodeGeneratorUseCase(
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(BarcodeTokenStorage.class),
                accountBarcodeGeneratorFactory,
                serviceLocator.get(ApiEntitlements.class)
        ));
    }
}
