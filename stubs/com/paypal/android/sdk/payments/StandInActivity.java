package com.paypal.android.sdk.payments;

import android.app.Activity;

/** Base of the stand-in PayPal screens: every way out of them ends the flow as cancelled. */
public abstract class StandInActivity extends Activity {

    void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
