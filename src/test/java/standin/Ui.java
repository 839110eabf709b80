/*
 * Helpers for the screen tests. until drives Robolectric's paused main looper forward until a
 * condition holds, and views and text flatten a view tree so the tests can search it.
 */
package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** For the screen tests: waiting on the main looper, and the views and texts of a view tree. */
public final class Ui {

    private Ui() {
    }

    /** Runs the main looper, 50 ms of its time a round, until the condition holds (15 s at most). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // Each round advances the looper clock by 50 ms, running the tasks due in that span, then
        // sleeps 10 ms of real time so that background threads can post their results. The 15 s
        // limit is wall-clock time, and when it passes the assertion fails with "timed out".
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The view and every view below it, depth first. */
    public static List<View> views(View root) {
        // The root comes first, followed by each child's whole subtree in child order; a view that
        // is not a ViewGroup yields only itself.
        List<View> views = new ArrayList<>(List.of(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return views;
    }

    /** The texts of the tree's text views, each followed by a space. */
    public static String text(View root) {
        StringBuilder text = new StringBuilder();
        for (View view : views(root)) {
            if (view instanceof TextView) {
                text.append(((TextView) view).getText()).append(' ');
            }
        }
        return text.toString();
    }
}
