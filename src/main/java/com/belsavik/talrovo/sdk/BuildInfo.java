/*
 * Holds the SDK's name and version as constants; the private constructor prevents instances.
 */
package com.belsavik.talrovo.sdk;

public final class BuildInfo {

    private BuildInfo() {
    }

    public static final String NAME =
            "SharedCode";
    public static final String VERSION =
            "9.7.0";
}
