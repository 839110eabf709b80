/*
 * Legal link listener that asks its host to show the legal text dialog.
 */
package unnamed;

final class LegalTextOpener implements LegalListener
{
    private LegalDialogHost owner;

    LegalTextOpener(LegalDialogHost owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClicked()
    {
        LegalDialogHost.showDialog(owner, DialogKind.LegalTextWindow);
    }
}
