package com.belsavik.talrovo.sdk.service_locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.belsavik.talrovo.sdk.exception.service_locator.ServiceLocatorException;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class ServiceLocatorTest {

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
            addToMap(dependencies, serviceLocator.get(CharSequence.class).length());
        }
    }

    @Test
    public void findsObjectsByClassByInterfaceAndByNameAcrossModulesAndLocators() {
        ServiceLocator locator = new ServiceLocator(Arrays.asList(new NamesModule(), new LengthModule()));

        assertSame(locator.get(StringBuilder.class), locator.get(CharSequence.class));
        assertEquals("/files/talrovo", locator.get(String.class, "path"));
        assertEquals(Integer.valueOf(5), locator.get(Integer.class));

        ServiceLocator onTop = new ServiceLocator(Collections.singletonList(locator.toModule()));
        assertSame(locator.get(StringBuilder.class), onTop.get(StringBuilder.class));
    }

    @Test
    public void aMissingBindingThrows() {
        ServiceLocator locator = new ServiceLocator(Collections.singletonList(new NamesModule()));
        for (Runnable lookUp : Arrays.<Runnable>asList(
                () -> locator.get(Integer.class),
                () -> locator.get(String.class),
                () -> locator.get(String.class, "other"))) {
            try {
                lookUp.run();
                fail("found an object that was never bound");
            } catch (ServiceLocatorException expected) {
                // expected
            }
        }
    }
}
