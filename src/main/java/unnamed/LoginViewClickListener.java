/*
 * View click listener that passes its stored activity and the clicked view to
 * LoginActivity.access$4000.
 */
package unnamed;

import android.view.View;

import com.paypal.android.sdk.payments.LoginActivity;

public final class LoginViewClickListener implements View.OnClickListener {
	private LoginActivity owner;

	public LoginViewClickListener(LoginActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View view) {
		LoginActivity.access$4000(this.owner, view);
	}
}
