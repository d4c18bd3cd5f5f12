/*
 * Each report becomes one warning-level log entry under a fixed tag, with the message and the
 * throwable's stack trace.
 */
package com.talrovo.android.platform.reporting;

import android.util.Log;

import com.talrovo.platform.reporting.ICrashReportingService;

/**
 * Notes each trapped exception in the device log.
 */
public class CrashReportingService implements ICrashReportingService {

    private static final String TAG = "Talrovo";

    @Override
    public void reportTrappedException(final String message, final Throwable throwable) {
        Log.w(TAG, message, throwable);
    }
}
