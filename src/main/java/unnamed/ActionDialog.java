/*
 * Gives the customize screen's listener its own two method names and maps the auto-populate
 * dialog's callbacks onto them through default methods, so implementers write only onAutoSelected
 * and onManualSelected.
 */
package unnamed;

/**
 * The auto/manual arrangement dialog under the name the customize screen uses.
 */
public class ActionDialog extends AutoPopulateDialogFragment
{
    /**
     * The auto-populate listener with the customize screen's method names.
     */
    public interface OnActionListener extends AutoPopulateDialogFragment.Listener
    {
        void onManualSelected();
        void onAutoSelected();

        default void onAutoPopulate(){ onAutoSelected(); }
        default void onManualEntry(){ onManualSelected(); }
    }
}
