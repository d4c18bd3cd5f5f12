package com.talrovo.cordova;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plug-in's own flags, kept in the app's preferences so that they outlive the process.
 */
public class TalrovoFlags {

    private static final String PREFERENCES_NAME = "TalrovoFlags";
    private static final String SDK_INITIALISED = "sdkInitialised";

    private final SharedPreferences preferences;

    public TalrovoFlags(final Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** Whether an SDK instance has been built once on this install. */
    public boolean getSdkInitialised() {
        // False until setSdkInitialised is called. Nothing here clears the flag again.
        return preferences.getBoolean(SDK_INITIALISED, false);
    }

    public void setSdkInitialised() {
        // apply() writes to disk in the background. The flag reads true at once in this process,
        // but the write can be lost if the process dies first.
        preferences.edit().putBoolean(SDK_INITIALISED, true).apply();
    }
}
