package com.talrovo.cordovaplugin;

import android.app.Activity;
import android.view.WindowManager;

import javax.annotation.Nonnull;

/**
 * Allows or blocks screenshots and screen recording of the activity's window (FLAG_SECURE); run on
 * the UI thread, which alone may change window flags.
 */
public class ScreenCaptureThread implements Runnable {

    private final boolean enable;
    private final Activity activity;

    public ScreenCaptureThread(final boolean enable, @Nonnull final Activity activity) {
        this.enable = enable;
        this.activity = activity;
    }

    @Override
    public void run() {
        // True allows capture, so FLAG_SECURE is cleared. False sets the flag, which blanks
        // screenshots and recordings of this window.
        if (enable) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
