/*
 * Forwards each click on the view it is attached to, along with that view, to the LoginActivity
 * given at construction through its static accessor.
 */
package unnamed;

import android.view.View;

import com.paypal.android.sdk.payments.LoginActivity;

public final class LoginButtonClickListener implements android.view.View.OnClickListener {

    private LoginActivity activity;

    public LoginButtonClickListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity.access$4600(activity, view);
    }
}
