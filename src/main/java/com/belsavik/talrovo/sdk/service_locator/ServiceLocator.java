package com.belsavik.talrovo.sdk.service_locator;

import com.belsavik.talrovo.sdk.exception.service_locator.ServiceLocatorException;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builds its modules in list order and finds their objects by class, or by class and name. Each
 * module sees the objects of the modules before it, so a provider comes before its users.
 */
public class ServiceLocator {

    private final Map<Binding, Object> dependencies = new HashMap<>();

    /**
     * The locator passes itself in while still under construction, so a module can get only
     * objects of modules already added.
     */
    public ServiceLocator(@Nonnull final List<Module> modules) {
        for (Module module : modules) {
            // putAll lets a later module replace an earlier binding under the same class and name.
            dependencies.putAll(module.getDependencies(this));
        }
    }

    /**
     * @throws ServiceLocatorException when nothing is bound under the class
     */
    @Nonnull
    public <T> T get(@Nonnull final Class<T> boundClass) {
        return get(boundClass, null);
    }

    /**
     * @throws ServiceLocatorException when nothing is bound under the class and name
     */
    @Nonnull
    public <T> T get(@Nonnull final Class<T> boundClass, @Nullable final String name) {
        final Binding binding = new Binding(boundClass, name);
        final Object object = dependencies.get(binding);
        if (object == null) {
            throw new ServiceLocatorException("Nothing is bound for " + binding);
        }
        // Throws ClassCastException when an object was bound under a class it is not an instance
        // of.
        return boundClass.cast(object);
    }

    /**
     * A module holding every object of this locator, so another locator can be built on top of
     * it.
     */
    @Nonnull
    public Module toModule() {
        return new Module() {
            @Override
            protected void populateDependencies(final ServiceLocator serviceLocator,
                                                final Map<Binding, Object> map) {
                // Copies the bindings present when the new locator builds this module; the two
                // maps stay separate.
                map.putAll(dependencies);
            }
        };
    }
}
