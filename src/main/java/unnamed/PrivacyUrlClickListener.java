/*
 * Passes the ConsentPayPalPrivacyUrl dialog kind to its LegalDialogHost through a static accessor
 * when executed.
 */
package unnamed;

final class PrivacyUrlClickListener implements LegalListener {

	private LegalDialogHost owner;

	PrivacyUrlClickListener(LegalDialogHost owner) {
		this.owner = owner;
	}

	@Override
	public final void execute() {
		LegalDialogHost.access$3000(owner, DialogKind.ConsentPayPalPrivacyUrl);
	}
}
