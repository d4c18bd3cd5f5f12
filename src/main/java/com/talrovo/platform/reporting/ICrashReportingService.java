package com.talrovo.platform.reporting;

/**
 * Takes note of an exception that was caught and handled, so that it is not lost.
 */
public interface ICrashReportingService {

    /**
     * For exceptions that were already handled: the caller carries on after reporting.
     */
    void reportTrappedException(String message, Throwable throwable);
}
