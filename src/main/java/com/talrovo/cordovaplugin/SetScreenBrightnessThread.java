package com.talrovo.cordovaplugin;

import android.view.Window;
import android.view.WindowManager;

import javax.annotation.Nonnull;

/**
 * Sets the window's screen brightness; run on the UI thread, which alone may change window attributes.
 */
public class SetScreenBrightnessThread implements Runnable {

    private final Window window;
    private final float brightness;

    /**
     * @param brightness - 0 to 1, or -1 (BRIGHTNESS_OVERRIDE_NONE) to follow the system setting again
     */
    public SetScreenBrightnessThread(@Nonnull final Window window, final float brightness) {
        this.window = window;
        this.brightness = brightness;
    }

    @Override
    public void run() {
        // The attributes are changed and then set back, because setAttributes is what makes the
        // window apply a change. The value is not range-checked here.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = brightness;
        window.setAttributes(attributes);
    }
}
