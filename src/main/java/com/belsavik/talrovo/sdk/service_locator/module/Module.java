package com.belsavik.talrovo.sdk.service_locator.module;

import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A group of objects built together and bound in a {@link ServiceLocator}. A module builds its
 * objects from those of the modules before it, found through the locator it is given.
 */
public abstract class Module {

    protected abstract void populateDependencies(ServiceLocator serviceLocator,
                                                 Map<Binding, Object> dependencies);

    /**
     * Builds this module's objects. They join the locator only once the module has finished, so
     * a module passes its own objects on through local variables, not through the locator.
     */
    @Nonnull
    public final Map<Binding, Object> getDependencies(@Nonnull final ServiceLocator serviceLocator) {
        // A new map on each call, so a module used in two locators builds separate objects for
        // each.
        final Map<Binding, Object> dependencies = new HashMap<>();
        populateDependencies(serviceLocator, dependencies);
        return dependencies;
    }

    /**
     * Binds the object under its own class; an interface or a parent class needs the overload that
     * takes the class.
     */
    protected void addToMap(final Map<Binding, Object> dependencies, final Object object) {
        // Uses the runtime class: an ArrayList is found under ArrayList.class, not List.class.
        addToMap(dependencies, object, object.getClass(), null);
    }

    protected void addToMap(final Map<Binding, Object> dependencies,
                            final Object object,
                            final Class<?> boundClass) {
        addToMap(dependencies, object, boundClass, null);
    }

    protected void addToMap(final Map<Binding, Object> dependencies,
                            final Object object,
                            final String name) {
        addToMap(dependencies, object, object.getClass(), name);
    }

    protected void addToMap(final Map<Binding, Object> dependencies,
                            final Object object,
                            final Class<?> boundClass,
                            @Nullable final String name) {
        // Binding twice under one class and name keeps only the last object.
        dependencies.put(new Binding(boundClass, name), object);
    }
}
