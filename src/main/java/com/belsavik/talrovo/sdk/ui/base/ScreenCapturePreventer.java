package com.belsavik.talrovo.sdk.ui.base;

import android.app.Activity;
import android.view.WindowManager;

import javax.annotation.Nonnull;

/**
 * Keeps a screen showing a ticket out of screenshots and screen recordings (FLAG_SECURE), so a
 * captured ticket can't be passed on; call on the UI thread, which alone may change window flags.
 */
public class ScreenCapturePreventer {

    /**
     * Adding the flag again when the window already has it changes nothing, so repeated calls are
     * harmless.
     */
    public void preventScreenCapture(@Nonnull final Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * This clears the flag for the whole window, including any other screen shown in the same
     * activity.
     */
    public void allowScreenCapture(@Nonnull final Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
