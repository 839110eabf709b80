/*
 * Disables the clicked view before notifying the host, so a second tap cannot confirm again.
 */
package unnamed;

import android.view.View;

final class OneShotClickListener implements View.OnClickListener {
	private LegalDialogHost host;

	OneShotClickListener(LegalDialogHost host) {
		this.host = host;
	}

	@Override
	public final void onClick(View view) {
		view.setEnabled(false);
		host.onConfirmClicked();
	}
}
