/*
 * Dialog click listener that, for any button, calls LoginActivity.access$4800 with the activity
 * passed to the constructor.
 */
package unnamed;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.LoginActivity;

public final class LoginDialogClickListener2 implements DialogInterface.OnClickListener {
	private LoginActivity owner;

	public LoginDialogClickListener2(LoginActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		LoginActivity.access$4800(this.owner);
	}
}
