package print.io.superactivities;

import android.app.Activity;

/**
 * Base of the sign-in screens of the photo sources (a WebView in a plain activity).
 */
public class SuperActivity extends Activity {
}
