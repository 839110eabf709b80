/*
 * Shows a static how-it-works layout and tracks the screen on resume; leaving plays a
 * slide-in-left, slide-out-right transition.
 */
package print.io;

import android.os.Bundle;
import android.view.View;

public class ActivityHowItWorks extends ActivitySideMenu {

    /* METHODS */
    @Override
    public String getTrackingName() {
        return "How It Works";
    }

    /* ACTIONS */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onClickBack(View button) {
        // Routes the button through onBackPressed, so it gets the same transition as the system
        // back key.
        onBackPressed();
    }

    /* LIFECYCLE */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_it_works);
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackScreen();
    }
}
