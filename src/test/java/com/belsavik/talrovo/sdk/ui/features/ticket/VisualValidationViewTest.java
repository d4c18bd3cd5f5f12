/*
 * Draws a VisualValidationView of 300 by 90 pixels, with red, green and blue cell drawables and a
 * time string, into a bitmap. It checks that the cells sit left to right in equal thirds and that
 * white text appears in the middle cell.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.belsavik.talrovo.sdk.ui.configuration.DrawableFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualValidationViewTest {

    @Test
    public void drawsTheGivenColourBarsSideBySideUnderTheTime() {
        // Built from the application context with no attributes, as code would create it outside a
        // layout.
        final VisualValidationView view = new VisualValidationView(RuntimeEnvironment.getApplication(), null);
        // Made as TicketPresenter.updateVisVal makes them: the outer corners rounded.
        final DrawableFactory factory = new DrawableFactory(view.getResources().getDisplayMetrics());
        view.setCellDrawables(new Drawable[]{
                factory.create(Color.RED, 5, 0, 0, 5, null),
                factory.create(Color.GREEN, 0, 0, 0, 0, null),
                factory.create(Color.BLUE, 0, 5, 5, 0, null)});
        view.setDateTimeText("10:00:00 AM");
        // Exact measure and layout give the view a fixed 300 by 90 size; without them its width
        // and height stay 0 and nothing is drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 90);

        final Bitmap bitmap = Bitmap.createBitmap(300, 90, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // Sampled above the centred time.
        assertEquals(Color.RED, bitmap.getPixel(50, 5));
        assertEquals(Color.GREEN, bitmap.getPixel(150, 5));
        assertEquals(Color.BLUE, bitmap.getPixel(250, 5));
        // The time is drawn white in the middle bar.
        int whitePixels = 0;
        // Scans the middle third, x from 100 to 199 over rows 20 to 69, where the centred text
        // falls.
        for (int x = 100; x < 200; x++) {
            for (int y = 20; y < 70; y++) {
                whitePixels += bitmap.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue(whitePixels > 0);
    }
}
