/*
 * Builds the account entitlement and account history use cases and adds each one to the binding
 * map passed to populateDependencies. Clients, the login status check, the data store HTTP job and
 * the error converter come from the service locator. The factories and the history transformer are
 * made here. One EntitlementSummaryFactory is shared by the get, create and update entitlement
 * paths, so all three turn server entitlements into summaries with the same instance.
 */
package com.belsavik.talrovo.sdk.jobs.account;

import com.belsavik.talrovo.sdk.api.broker.account.EntitlementClient;
import com.belsavik.talrovo.sdk.api.broker.account.ProductRestrictionClient;
import com.belsavik.talrovo.sdk.api.broker.account.create.CreateEntitlementClient;
import com.belsavik.talrovo.sdk.api.broker.account.update.UpdateEntitlementClient;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateEntitlementUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.AccountHistoryTransformer;
import com.belsavik.talrovo.sdk.jobs.account.get.EntitlementSummaryFactory;
import com.belsavik.talrovo.sdk.jobs.account.get.GetAccountHistoryUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetAvailableProductRestrictionsUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetEntitlementUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.ProductRestrictionFactory;
import com.belsavik.talrovo.sdk.jobs.account.update.UpdateEntitlementUseCase;
import com.belsavik.talrovo.sdk.jobs.network.datastore.DataStoreHttpJob;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

public class AccountJobsModule extends Module {

    @Override
    protected void populateDependencies(
            ServiceLocator serviceLocator,
            Map<Binding, Object> map) {
        // Made once so that the get, create and update use cases below all receive this same
        // instance instead of separate ones.
        final EntitlementSummaryFactory entitlementSummaryFactory = new EntitlementSummaryFactory();

        addToMap(map,
                new GetEntitlementUseCase(
                        serviceLocator.get(EntitlementClient.class),
                        entitlementSummaryFactory
                ));

        addToMap(map,
                new GetAvailableProductRestrictionsUseCase(
                        serviceLocator.get(ProductRestrictionClient.class),
                        new ProductRestrictionFactory()
                ));

        // The create path is added as a factory rather than a use case, because each
        // CreateEntitlementUseCase carries its own product restriction and proofId, which are only
        // known at call time.
        addToMap(map,
                new CreateEntitlementUseCase.Factory(
                        serviceLocator.get(CreateEntitlementClient.class),
                        serviceLocator.get(GetLoginStatusUseCase.class),
                        entitlementSummaryFactory
                ));

        addToMap(map,
                new UpdateEntitlementUseCase(
                        serviceLocator.get(UpdateEntitlementClient.class),
                        serviceLocator.get(GetLoginStatusUseCase.class),
                        entitlementSummaryFactory,
                        serviceLocator.get(ExceptionToErrorConverter.class)
                ));

        addToMap(map,
                new GetAccountHistoryUseCase(
                        serviceLocator.get(GetLoginStatusUseCase.class),
                        serviceLocator.get(DataStoreHttpJob.class),
                        new AccountHistoryTransformer()
                ));
    }
}
