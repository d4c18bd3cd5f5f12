package com.belsavik.talrovo.sdk.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Unmodifiable copies of lists, so a model is not changed through the list it was built from.
 */
public class ImmutableLists {

    @Nonnull
    public static <T> List<T> copyOf(@Nonnull final List<T> list) {
        // Copies first and then wraps, so later changes to the source list do not show; the
        // elements themselves are shared, not copied.
        return Collections.unmodifiableList(new ArrayList<>(list));
    }

    @Nullable
    public static <T> List<T> nullableCopyOf(@Nullable final List<T> list) {
        return list == null ? null : copyOf(list);
    }
}
