/*
 * Turns swipes on the customize view into page moves on the photobook activity: a left swipe goes
 * to the next page, a right swipe to the previous page.
 */
package unnamed;

import print.io.ActivityCustomizePhotobook;
import print.io.view.CustomizeProductView;

public class CustomizeActionListener implements CustomizeProductView.SwipeListener {

    private ActivityCustomizePhotobook activity;

    public CustomizeActionListener(ActivityCustomizePhotobook activity) {
        this.activity = activity;
    }

    @Override public void onSwipeLeft() {
        this.activity.goToNextPage();
    }

    @Override public void onSwipeRight() {
        this.activity.goToPreviousPage();
    }
}
