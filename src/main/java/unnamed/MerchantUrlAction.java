/*
 * LegalListener whose execute shows the ConsentMerchantUrl dialog on the host given at
 * construction.
 */
package unnamed;

final class MerchantUrlAction implements LegalListener {
	private LegalDialogHost target;

	MerchantUrlAction(LegalDialogHost host) {
		this.target = host;
	}

	@Override
	public final void execute() {
		LegalDialogHost.showDialog(this.target, DialogKind.ConsentMerchantUrl);
	}
}
