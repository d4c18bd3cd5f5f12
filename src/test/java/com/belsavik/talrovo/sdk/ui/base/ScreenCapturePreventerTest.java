/*
 * Checks that ScreenCapturePreventer sets FLAG_SECURE on an activity's window and that
 * allowScreenCapture clears it again.
 */
package com.belsavik.talrovo.sdk.ui.base;

import android.app.Activity;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScreenCapturePreventerTest {

    @Test
    public void setsAndClearsTheWindowsSecureFlag() {
        // setup drives the activity through its lifecycle, so its window and attributes exist.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ScreenCapturePreventer preventer = new ScreenCapturePreventer();

        preventer.preventScreenCapture(activity);
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, secureFlag(activity));

        preventer.allowScreenCapture(activity);
        assertEquals(0, secureFlag(activity));
    }

    private static int secureFlag(final Activity activity) {
        // Masks out every other window flag, giving FLAG_SECURE when it is set and 0 when it is
        // cleared.
        return activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE;
    }
}
