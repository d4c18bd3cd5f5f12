/*
 * Builds the ticket sort strategies and the two factories that combine them, then registers all of
 * them in the locator's object map. Each strategy gets a comparator fetched by class from the
 * service locator, so those comparators must already be resolvable when populateDependencies runs.
 * The instances passed into the factories are the same ones registered, so anything that resolves
 * a strategy shares the object the factories hold.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy;

import com.belsavik.talrovo.sdk.helpers.comparators.IntegerComparatorAscending;
import com.belsavik.talrovo.sdk.helpers.comparators.LongComparatorAscending;
import com.belsavik.talrovo.sdk.helpers.comparators.LongComparatorDescending;
import com.belsavik.talrovo.sdk.helpers.comparators.StringComparatorAscending;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

public class StrategyModule extends Module {
    /**
     * The composite factory is registered under this name in addition to its object, unlike the
     * other entries, which are added without a name.
     */
    public static final String AVAILABLE_TICKETS_COMPOSITE_STRATEGY_FACTORY =
            "AvailableTicketsCompositeStrategyFactory";

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> objects) {

        // Activation start, recently purchased and finalization timestamp compare long values with
        // the descending comparator, while expiring soon uses the ascending long comparator.
        final ActivationStartStrategy activationStartStrategy =
                new ActivationStartStrategy(serviceLocator.get(LongComparatorDescending.class));

        final ExpiringSoonStrategy expiringSoonStrategy =
                new ExpiringSoonStrategy(serviceLocator.get(LongComparatorAscending.class));

        final RecentlyPurchasedStrategy recentlyPurchasedStrategy =
                new RecentlyPurchasedStrategy(serviceLocator.get(LongComparatorDescending.class));

        final FinalizationTimestampStrategy finalizationTimestampStrategy =
                new FinalizationTimestampStrategy(serviceLocator.get(LongComparatorDescending.class));

        // Group id, fare type, product name and id use the ascending string comparator, and group
        // sort index uses the ascending integer comparator.
        final GroupIdStrategy groupIdStrategy =
                new GroupIdStrategy(serviceLocator.get(StringComparatorAscending.class));
        final GroupSortIndexStrategy groupSortIndexStrategy =
                new GroupSortIndexStrategy(serviceLocator.get(IntegerComparatorAscending.class));
        final FareTypeStrategy fareTypeStrategy =
                new FareTypeStrategy(serviceLocator.get(StringComparatorAscending.class));
        final ProductNameStrategy productNameStrategy =
                new ProductNameStrategy(serviceLocator.get(StringComparatorAscending.class));
        final IdStrategy idStrategy =
                new IdStrategy(serviceLocator.get(StringComparatorAscending.class));

        // Takes the five strategies by position, so swapping arguments changes which strategy each
        // constructor parameter receives.
        final CompositeStrategyFactory compositeStrategyFactory = new CompositeStrategyFactory(
                groupIdStrategy,
                groupSortIndexStrategy,
                fareTypeStrategy,
                productNameStrategy,
                idStrategy);

        // Only recently purchased and expiring soon are handed to this factory. Activation start
        // and finalization timestamp are only registered below.
        final AvailableTicketsPrimaryStrategyFactory availableTicketsPrimaryStrategyFactory =
                new AvailableTicketsPrimaryStrategyFactory(recentlyPurchasedStrategy, expiringSoonStrategy);

        addToMap(objects, activationStartStrategy);
        addToMap(objects, expiringSoonStrategy);
        addToMap(objects, recentlyPurchasedStrategy);
        addToMap(objects, finalizationTimestampStrategy);
        addToMap(objects, groupIdStrategy);
        addToMap(objects, groupSortIndexStrategy);
        addToMap(objects, fareTypeStrategy);
        addToMap(objects, productNameStrategy);
        addToMap(objects, idStrategy);
        addToMap(objects, compositeStrategyFactory, AVAILABLE_TICKETS_COMPOSITE_STRATEGY_FACTORY);
        addToMap(objects, availableTicketsPrimaryStrategyFactory);
    }
}
