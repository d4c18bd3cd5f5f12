/*
 * True for null as well as for an empty collection, so callers make one check before reading
 * elements.
 */
package com.belsavik.talrovo.sdk.helpers;

import java.util.Collection;

import javax.annotation.Nullable;

public class CollectionUtils {

    public static boolean isNullOrEmpty(@Nullable final Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
