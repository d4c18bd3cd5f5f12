package com.belsavik.talrovo.sdk.service_locator.module;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The key an object is bound under: a class, and a name where one class has several bindings
 * (a String path, a List of features).
 */
public final class Binding {

    @Nonnull private final Class<?> boundClass;
    @Nullable private final String name;

    public Binding(@Nonnull final Class<?> boundClass, @Nullable final String name) {
        this.boundClass = boundClass;
        this.name = name;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Binding)) {
            return false;
        }
        final Binding that = (Binding) o;
        // A null name matches only a null name, so a named binding is never found by a lookup
        // without a name.
        return boundClass.equals(that.boundClass)
                && (name != null ? name.equals(that.name) : that.name == null);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null name adds 0, and equal class and name give the same hash.
        return 31 * boundClass.hashCode() + (name != null ? name.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Makes the locator's "Nothing is bound" message show which class and name were missing.
        return boundClass.getName() + (name != null ? " named \"" + name + "\"" : "");
    }
}
