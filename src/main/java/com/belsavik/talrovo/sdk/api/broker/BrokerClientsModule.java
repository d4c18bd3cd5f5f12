/*
 * Builds the broker API clients and registers them with the service locator's dependency map. It
 * fetches one TypedBrokerHttpJob.Factory and one BrokerHttpJobInterceptor from the locator. It
 * passes that same pair to each of the fifteen clients, then hands each new client to addToMap
 * together with the dependencies map. Both lookups must succeed before any client is built, so
 * whatever provides those two types has to be available to serviceLocator when
 * populateDependencies runs.
 */
package com.belsavik.talrovo.sdk.api.broker;

import com.belsavik.talrovo.sdk.api.broker.account.EntitlementClient;
import com.belsavik.talrovo.sdk.api.broker.account.ProductRestrictionClient;
import com.belsavik.talrovo.sdk.api.broker.account.create.CreateEntitlementClient;
import com.belsavik.talrovo.sdk.api.broker.account.create.CreateUserAccountClient;
import com.belsavik.talrovo.sdk.api.broker.account.login.AccountLoginClient;
import com.belsavik.talrovo.sdk.api.broker.account.login.AccountLoginWithDeviceChangeClient;
import com.belsavik.talrovo.sdk.api.broker.account.logout.AccountLogoutClient;
import com.belsavik.talrovo.sdk.api.broker.account.update.AccountPasswordChangeClient;
import com.belsavik.talrovo.sdk.api.broker.account.update.AccountPasswordResetClient;
import com.belsavik.talrovo.sdk.api.broker.account.update.UpdateEntitlementClient;
import com.belsavik.talrovo.sdk.api.broker.fee.CalculateFeeClient;
import com.belsavik.talrovo.sdk.api.broker.product.lookup.ProductLookupClient;
import com.belsavik.talrovo.sdk.api.broker.ticket.receipt.ResendReceiptClient;
import com.belsavik.talrovo.sdk.api.broker.ticket.sync.TicketSyncClient;
import com.belsavik.talrovo.sdk.api.broker.token.TokensClient;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.talrovo.sdk.jobs.network.broker.TypedBrokerHttpJob;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

public class BrokerClientsModule extends Module {

    @Override
    protected void populateDependencies(
            ServiceLocator serviceLocator,
            Map<Binding, Object> dependencies) {
        // Both collaborators are fetched once and shared, so every client built below holds the
        // same factory and interceptor instances. Changing either one here changes it for every
        // broker call.
        TypedBrokerHttpJob.Factory factory = serviceLocator.get(TypedBrokerHttpJob.Factory.class);
        BrokerHttpJobInterceptor interceptor = serviceLocator.get(BrokerHttpJobInterceptor.class);

        // Each call creates a fresh client and registers it. A new broker client is added by
        // giving it the same (factory, interceptor) constructor and one more line in this list.
        addToMap(dependencies, new AccountLoginClient(factory, interceptor));
        addToMap(dependencies, new AccountLoginWithDeviceChangeClient(factory, interceptor));
        addToMap(dependencies, new AccountLogoutClient(factory, interceptor));
        addToMap(dependencies, new AccountPasswordChangeClient(factory, interceptor));
        addToMap(dependencies, new AccountPasswordResetClient(factory, interceptor));
        addToMap(dependencies, new CalculateFeeClient(factory, interceptor));
        addToMap(dependencies, new CreateEntitlementClient(factory, interceptor));
        addToMap(dependencies, new CreateUserAccountClient(factory, interceptor));
        addToMap(dependencies, new EntitlementClient(factory, interceptor));
        addToMap(dependencies, new ProductLookupClient(factory, interceptor));
        addToMap(dependencies, new ProductRestrictionClient(factory, interceptor));
        addToMap(dependencies, new ResendReceiptClient(factory, interceptor));
        addToMap(dependencies, new TicketSyncClient(factory, interceptor));
        addToMap(dependencies, new TokensClient(factory, interceptor));
        addToMap(dependencies, new UpdateEntitlementClient(factory, interceptor));
    }

}
