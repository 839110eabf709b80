/*
 * Dialog click handler that forwards any button press to LoginActivity's static access$4700 hook,
 * ignoring which dialog and button fired.
 */
package unnamed;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.LoginActivity;

public final class LoginDialogClickListener implements DialogInterface.OnClickListener {
	private LoginActivity activity;

	public LoginDialogClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		LoginActivity.access$4700(activity);
	}
}
