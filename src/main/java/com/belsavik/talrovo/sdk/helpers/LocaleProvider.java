package com.belsavik.talrovo.sdk.helpers;

import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * The device's locale at the time of asking, as the user may change it while the app runs.
 */
public class LocaleProvider {

    @Nonnull
    public Locale provide() {
        // Read again on every call rather than cached, so a changed locale shows at once.
        return Locale.getDefault();
    }
}
