/*
 * Exercises ServiceLocator lookups. Modules bind objects by class, under an extra interface, or
 * under a name, and the locator finds them again. A module can read what an earlier module in the
 * list bound, and a locator can be wrapped as a module for another locator. Lookups of a class or
 * name that was never bound must throw ServiceLocatorException. The last test checks the shared
 * services built from one SdkConfiguration.
 */
package com.belsavik.talrovo.sdk.service_locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.belsavik.talrovo.sdk.StandInServices;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.exception.service_locator.ServiceLocatorException;
import com.belsavik.talrovo.sdk.helpers.comparators.LongComparatorDescending;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PrependBrandFunction;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {

    /**
     * Binds one StringBuilder twice, under its own class and under CharSequence, and a String that
     * is reachable only through the name path.
     */
    private static class NamesModule extends Module {
        @Override
        protected void populateDependencies(ServiceLocator serviceLocator, Map<Binding, Object> dependencies) {
            StringBuilder builder = new StringBuilder("built");
            addToMap(dependencies, builder);
            addToMap(dependencies, builder, CharSequence.class);
            addToMap(dependencies, "/files/talrovo", String.class, "path");
        }
    }

    /** Builds its object from one the module before it bound. */
    private static class LengthModule extends Module {
        @Override
        protected void populateDependencies(ServiceLocator serviceLocator, Map<Binding, Object> dependencies) {
            // NamesModule bound the builder under CharSequence, and its content "built" has 5
            // characters, so this binds the Integer 5 that the first test expects.
            addToMap(dependencies, serviceLocator.get(CharSequence.class).length());
        }
    }

    @Test
    public void findsObjectsByClassByInterfaceAndByNameAcrossModulesAndLocators() {
        ServiceLocator locator = new ServiceLocator(Arrays.asList(new NamesModule(), new LengthModule()));

        // The same instance comes back: both bindings hold the one builder.
        assertSame(locator.get(StringBuilder.class), locator.get(CharSequence.class));
        assertEquals("/files/talrovo", locator.get(String.class, "path"));
        assertEquals(Integer.valueOf(5), locator.get(Integer.class));

        // toModule hands the first locator's bindings to a new locator, which must return the
        // identical object and not an equal one.
        ServiceLocator onTop = new ServiceLocator(Collections.singletonList(locator.toModule()));
        assertSame(locator.get(StringBuilder.class), onTop.get(StringBuilder.class));
    }

    @Test
    public void aMissingBindingThrows() {
        ServiceLocator locator = new ServiceLocator(Collections.singletonList(new NamesModule()));
        // Integer was never bound. String was bound only under the name path, so both the unnamed
        // lookup and the one named other must fail.
        for (Runnable lookUp : Arrays.<Runnable>asList(
                () -> locator.get(Integer.class),
                () -> locator.get(String.class),
                () -> locator.get(String.class, "other"))) {
            // fail throws an AssertionError, which the catch does not take, so any lookup that
            // succeeds fails the test.
            try {
                lookUp.run();
                fail("found an object that was never bound");
            } catch (ServiceLocatorException expected) {
                // expected
            }
        }
    }

    /** As the Android locators build them: the platform's services, then the shared ones. */
    @Test
    public void theSharedModulesAreBuiltFromTheBrandsConfiguration() throws JSONException {
        // Brand id brand and stage prod, which the prefix check below reflects; the other
        // assertions follow from the rest of this configuration.
        SdkConfiguration configuration = new SdkConfiguration("brand", "Brand", "prod", "localhost",
                Collections.emptyList(), "a2V5", "GB", "Europe/London", null, null, null,
                Collections.singletonList("ticket-details"), Collections.singletonList("sdk"), false, true);

        ServiceLocator locator = StandInServices.sharedServices(configuration);

        ApiEntitlements entitlements = locator.get(ApiEntitlements.class);
        // Ticket details and geolocation are on, and ticket activation and account-based ticketing
        // are off, for this configuration.
        assertTrue(entitlements.hasTicketDetails() && entitlements.hasGeolocation());
        assertFalse(entitlements.hasTicketActivation() || entitlements.hasAccountBasedTicketing());
        PurchaseModes purchaseModes = locator.get(PurchaseModes.class);
        assertTrue(purchaseModes.isSDKPurchaseModeAvailable());
        assertFalse(purchaseModes.isExternalMPGPurchaseModeAvailable());
        // The prefix joins brand id, stage and the given name with hyphens: brand, prod and
        // tickets give brand-prod-tickets.
        assertEquals("brand-prod-tickets", locator.get(PrependBrandFunction.class).apply("tickets"));
        JsonConverter jsonConverter = locator.get(JsonConverter.class);
        // A round trip from Money to JSON and back must keep the amount of 250.
        assertEquals(250, jsonConverter.convert(jsonConverter.convert(new Money(250, "GBP")), Money.class).getAmount());
        // Descending order puts the larger value first, so comparing 2 with 1 gives a negative
        // result.
        assertTrue(locator.get(LongComparatorDescending.class).compare(2L, 1L) < 0);
    }
}
