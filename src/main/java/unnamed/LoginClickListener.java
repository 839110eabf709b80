/*
 * Forwards each click, with the clicked view, to LoginActivity.access$4400 for the activity given
 * at construction.
 */
package unnamed;

import android.view.View;

import com.paypal.android.sdk.payments.LoginActivity;

public final class LoginClickListener implements View.OnClickListener {
  private LoginActivity loginActivity;

  public LoginClickListener(LoginActivity loginActivity) {
    this.loginActivity = loginActivity;
  }

  @Override
  public final void onClick(View view) {
    LoginActivity.access$4400(this.loginActivity, view);
  }
}
