package com.belsavik.talrovo.sdk.platform.jobs;

/**
 * The thread a job's listener is called on.
 */
public enum CallBackOn {
    /** The app's main thread, for listeners that touch the UI. */
    MAIN_THREAD,
    /** The thread that ran the job. */
    BACKGROUND_THREAD
}
