/*
 * Common base for dialog fragments. It applies a frameless style with a theme that subclasses can
 * override, keeps the instance across configuration changes, and lets callers choose whether an
 * outside touch cancels the dialog. That choice is read only when the dialog is created.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import print.io.R;

/**
 * Base {@link android.support.v4.app.DialogFragment} for print.io Views
 */
public abstract class BaseDialogFragment extends DialogFragment
{
    /**
     * Used to style the dialog
     * @return resource id of style theme for the dialog
     */
    protected int getStyle(){ return R.style.ThemePrintIODialog; }

    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The style has to be set in onCreate, before the dialog is built; a subclass changes only
        // the theme, by overriding getStyle.
        setStyle( android.support.v4.app.DialogFragment.STYLE_NO_FRAME, getStyle() );
        setRetainInstance( true );
    }

    public void onDestroyView()
    {
        // Clearing the dismiss message before super tears the dialog down keeps that dismissal
        // from being reported back to a retained fragment, so the fragment is not removed just
        // because its view is being rebuilt.
        if( (getDialog() != null) && getRetainInstance() )
            getDialog().setDismissMessage( null );
        super.onDestroyView();
    }

    public Dialog onCreateDialog( Bundle bundle )
    {
        Dialog dialog = super.onCreateDialog( bundle );
        // Read only here, at creation, and false when never set; a later setCanceledOnTouchOutside
        // call does not reach a dialog that has already been built.
        dialog.setCanceledOnTouchOutside( canceledOnTouchOutside );

        return dialog;
    }

    public void setCanceledOnTouchOutside( boolean canceled ){ canceledOnTouchOutside = canceled; }

    private boolean canceledOnTouchOutside;
}
