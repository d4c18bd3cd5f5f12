package com.belsavik.talrovo.sdk.platform.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Detects when the app comes back to the foreground after an activity has been paused
 * for at least the configured wait time, and notifies a listener.
 */
public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    /**
     * The interface define the way by which this class notifies an observer.
     */
    public interface OnAppForegroundedListener {
        void onAppForegrounded();
    }

    /**
     * 3000 ms is the default minimum gap between the last pause and a resume for that resume to
     * count as foregrounding.
     */
    private static final long DEFAULT_PAUSE_RESUME_WAIT = 3000; // 3 seconds

    private final OnAppForegroundedListener appForegroundedListener;

    private final long pauseResumeWait;

    private long lastPauseTime;

    /**
     * Creates a ForegroundDetector that waits DEFAULT_PAUSE_RESUME_WAIT milliseconds after a pause
     * before reporting a resume as the app being foregrounded.
     */
    public ForegroundDetector(OnAppForegroundedListener appForegroundedListener) {
        this(appForegroundedListener, DEFAULT_PAUSE_RESUME_WAIT);
    }

    ForegroundDetector(OnAppForegroundedListener appForegroundedListener, long resumePauseWaitMillis) {
        this.appForegroundedListener = appForegroundedListener;
        this.pauseResumeWait = resumePauseWaitMillis;
        // Starting the clock at construction means a resume within the wait time after creation is
        // not reported.
        updateLastPauseTimeToCurrentTime();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Each pause restarts the wait. Switching between activities pauses one and quickly
        // resumes another, so it stays under the threshold and is not reported.
        updateLastPauseTimeToCurrentTime();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The resume counts when the gap is greater than or equal to the wait. For example, a
        // pause at 10000 ms with a wait of 3000 ms fires on a resume at 13000 ms or later.
        // Wall-clock time is used, so changing the device clock shifts this.
        boolean isTimeToTriggerClient =
                System.currentTimeMillis() >= lastPauseTime + pauseResumeWait;

        if (isTimeToTriggerClient) {
            appForegroundedListener.onAppForegrounded();
        }
    }

    private void updateLastPauseTimeToCurrentTime() {
        lastPauseTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
