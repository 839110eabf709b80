/*
 * Prints each of the launcher's three spinners, by resource entry name, with the labels that
 * AppExampleTest.shown reads. It then selects index 2 of the screen spinner, SHOPPING_CART by
 * AppExampleTest's assertions, and prints the class of the activity that AppExampleTest.start
 * reaches through the intro screen. StandInRule gives the run its own server, just as it does for
 * the tests.
 */
package social.printfest;

import android.app.Activity;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInRule;

/**
 * Starts the example host under Robolectric (AppExample, its launcher ActivityExample), prints the
 * three spinners, starts with the cart chosen and prints the screen that opens. Surefire's normal
 * run skips it; run it with {@code mvn -q -o test -Dtest=StartExample}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppExample.class)
public class StartExample {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void start() {
        ActivityExample launcher = Robolectric.buildActivity(ActivityExample.class).setup().get();
        for (int id : new int[] { R.id.spinner_environment, R.id.spinner_screen, R.id.spinner_product }) {
            System.out.println(launcher.getResources().getResourceEntryName(id) + ": " + AppExampleTest.shown(launcher.findViewById(id)));
        }
        ((Spinner) launcher.findViewById(R.id.spinner_screen)).setSelection(2);
        Activity screen = AppExampleTest.start(launcher);
        System.out.println("Started on " + screen.getClass().getName());
    }
}
