/*
 * Dialog click listener that, for any button, passes its LoginActivity to
 * LoginActivity.access$4700.
 */
package unnamed;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.LoginActivity;

public final class LoginCancelClickListener
    implements android.content.DialogInterface.OnClickListener
{

    public LoginCancelClickListener(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        LoginActivity.access$4700(activity);
    }

    private LoginActivity activity;
}
