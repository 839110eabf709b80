/*
 * Routes a login outcome to the LoginActivity passed in at construction. Success calls the
 * activity's d(), failure hands the response's error to LoginActivity.access$3500 together with
 * the activity, and a cancel calls e().
 */
package unnamed;

import com.paypal.android.sdk.payments.LoginActivity;

public final class LoginActivityCallback implements LoginResultCallback
{
    public LoginActivityCallback( LoginActivity activity )
    {
        loginActivity = activity;
    }

    @Override
    public final void onLoginResult( LoginResponse response )
    {
        // On success the method returns early, so the failure call below runs only when isSuccess
        // is false.
        if (response.isSuccess())
        {
            loginActivity.d();
            return;
        }
        LoginActivity.access$3500(loginActivity, response.error);
    }

    @Override
    public final void onLoginCancelled( Object result )
    {
        // The cancel payload is ignored.
        loginActivity.e();
    }

    private LoginActivity loginActivity;
}
