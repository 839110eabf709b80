/*
 * Shows the about layout as a side-menu screen and reports the screen to tracking on each resume.
 * Leaving through the system back key or the on-screen back button plays a left-to-right slide.
 */
package print.io;

import android.os.Bundle;
import android.view.View;

public class ActivityAbout extends ActivitySideMenu {


	@Override
	public String getTrackingName() {
		return "About";
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void onClickBack(View view) {
		onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void onResume() {
		super.onResume();
		trackScreen();
	}


}
