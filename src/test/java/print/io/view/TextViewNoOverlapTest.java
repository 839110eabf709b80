/*
 * Checks that resizeToFit on a 30-pixel-wide TextViewNoOverlap with 20 pixels of padding on each
 * side keeps the width at 30 and shrinks the text size to 0, because the 40 pixels of padding
 * alone exceed the width.
 */
package print.io.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextViewNoOverlapTest {

    @Test
    public void aViewNarrowerThanItsPaddingFitsNoText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextViewNoOverlap view = new TextViewNoOverlap(activity);
        view.setPadding(20, 0, 20, 0);
        activity.setContentView(view, new ViewGroup.LayoutParams(30, 40));
        view.setText("$12.00");
        view.resizeToFit();
        // Layout and the resize run on the paused main looper, so it has to be idled before the
        // sizes are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, view.getWidth());
        assertEquals(0, view.getTextSize(), 0);
    }
}
