/*
 * Prints what each screen shows while the program starts under Robolectric: the intro screen, then
 * the home screen, then the home screen with the side menu open. print walks the view tree and
 * drops invisible views along with their subtrees. Text views print their text, and image views
 * with a drawable print their name in brackets. Adapter views print each item's view indented with
 * "- ", and other view groups recurse into their children.
 */
package print.io;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;
import standin.Ui;

/**
 * Starts the program under Robolectric: the stand-in server, the Application of the manifest, the
 * launcher, then the home screen; prints the text each screen shows. Surefire's normal run skips
 * it (its name does not end in Test); run it with {@code mvn -q -o test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + standIn.server().url());
        System.out.println("Application: " + org.robolectric.RuntimeEnvironment.getApplication().getClass().getName());
        show(Robolectric.buildActivity(ActivityIntro.class).setup().get());
        Activity home = AppStartTest.launch();
        View categories = home.findViewById(R.id.layout_categories);
        AdapterView<?> grid = home.findViewById(R.id.gridview_product);
        // The home screen shows either a product grid or a category layout; the wait ends once
        // whichever one is present has content, meaning an adapter has been set or a child has
        // been added.
        Ui.until(() -> grid != null ? grid.getAdapter() != null : ((ViewGroup) categories).getChildCount() > 0);
        show(home);
        ((ActivitySideMenu) home).toggle();
        System.out.println("-- side menu opened");
        show(home);
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static String name(View view) {
        int id = view.getId();
        // A view with no id, or an id whose top byte is 0 (the kind View.generateViewId hands
        // out), has no resource entry name to look up, so its class name is used instead.
        return id == View.NO_ID || id >>> 24 == 0 ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(id);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + "[" + name(view) + "]");
        } else if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Each item is built fresh from the adapter with no recycled view, so every item
                // prints, not only the ones on screen.
                print(adapter.getView(i, null, (ViewGroup) view), indent + "- ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
