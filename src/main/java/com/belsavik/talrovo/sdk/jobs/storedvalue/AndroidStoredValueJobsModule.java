package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.jobs.purchase.finalise.GooglePayFactory;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;
import com.belsavik.talrovo.sdk.state.TopUpInfoCache;

import java.util.Map;

/**
 * Registers the top-up info use cases the app calls, which hand top-up infos out with their
 * payment options as Android shows them. It comes after AndroidPurchaseJobsModule, whose Google
 * Pay settings a top-up shares, and the shared StoredValueJobsModule.
 */
public class AndroidStoredValueJobsModule extends Module {

    @Override
    protected void populateDependencies(final ServiceLocator serviceLocator, final Map<Binding, Object> dependencies) {
        // One TopUpInfoFactory serves both use cases, so an info fetched by id converts exactly as
        // it did when first handed out. GooglePayFactory must already be in the locator.
        final TopUpInfoFactory topUpInfoFactory = new TopUpInfoFactory(
                new TopUpPaymentOptionsFactory(serviceLocator.get(GooglePayFactory.class)));
        addToMap(dependencies, new GetTopUpInfoUseCase(
                serviceLocator.get(GetTopUpInfoInternalJob.class), topUpInfoFactory));
        // Reads only the cache, so it never reaches the network.
        addToMap(dependencies, new GetTopUpInfoByIdUseCase(
                serviceLocator.get(TopUpInfoCache.class), topUpInfoFactory));
    }
}
