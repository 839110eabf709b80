/*
 * Dialog button listener that treats a click on any button, whichever index it reports, as a back
 * press on the LoginActivity it was built with.
 */
package unnamed;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.LoginActivity;

public final class BackPressClickListener
    implements android.content.DialogInterface.OnClickListener
{

    public BackPressClickListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.onBackPressed();
    }

    private LoginActivity activity;
}
