package com.belsavik.talrovo.sdk.state;

import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * The in-memory state the job modules share: one cache of each kind, which the modules take from
 * the locator, so an order created by one job is the one the others update, finalise and pay for,
 * and a top-up info handed out is the one a top-up is made against.
 */
public class StateModule extends Module {

    @Override
    protected void populateDependencies(final ServiceLocator serviceLocator, final Map<Binding, Object> dependencies) {
        // Each build of this module makes new, empty caches. Sharing depends on every job taking
        // them from one locator.
        addToMap(dependencies, new OrdersCache());
        addToMap(dependencies, new FinalisedOrdersCache());
        addToMap(dependencies, new TopUpInfoCache());
    }
}
