/*
 * Shows a text screen whose links can be tapped, tracks the screen on every resume, and leaves
 * with a slide-to-the-right animation.
 */
package print.io;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

public class ActivityQualityGuarantee extends ActivitySideMenu {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quality_guarantee);
		// makes link clickable
		((TextView) findViewById(R.id.textview_quality_guarantee_text)).setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void onResume() {
		super.onResume();
		trackScreen();
	}

	@Override
	public String getTrackingName() {
		return "Quality Guarantee";
	}

	public void onClickBack(View v) {
		onBackPressed();
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set right after the activity is closed so the exit uses these slides; onClickBack also
        // goes through this path.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
