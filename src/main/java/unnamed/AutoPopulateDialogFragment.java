/*
 * Shows a two-button dialog and reports the user's choice through an optional Listener. The auto
 * button reports onAutoPopulate and the manual button reports onManualEntry, each followed by
 * onDismissed, while a cancel reports only onDismissed. The buttons are wired up in onCreateView,
 * and a listener set after the user acts hears nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import print.io.R;

/**
 * Dialog letting the user choose between automatic and manual population
 */
public class AutoPopulateDialogFragment extends BaseDialogFragment implements View.OnClickListener
{
    /**
     * A button press or a cancel ends with a single onDismissed call, which comes after the choice
     * callback when there is one.
     */
    public interface Listener
    {
        void onAutoPopulate();
        void onManualEntry();
        void onDismissed();
    }

    /**
     * Null until setListener is called; every callback site checks for null, so an unset listener
     * only silences the dialog.
     */
    private Listener listener;

    public void setListener( Listener l ){ listener = l; }

    /**
     * Runs when the dialog is cancelled, not for the dismiss() calls in onClick, so the button
     * paths do not report onDismissed a second time.
     */
    public void onCancel( DialogInterface i )
    {
        super.onCancel( i );
        if( listener != null )
            listener.onDismissed();
    }

    public void onClick( View v )
    {
        // Clicks from any view other than the two buttons fall through with no effect.
        int id = v.getId();
        if( id == R.id.button_auto )
        {
            // The dialog is asked to close before the listener is notified.
            dismiss();
            if( listener != null )
            {
                listener.onAutoPopulate();
                listener.onDismissed();
            }
        }
        else if( id == R.id.button_manual )
        {
            dismiss();
            if( listener != null )
            {
                listener.onManualEntry();
                listener.onDismissed();
            }
        }
    }

    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // With two arguments, inflate attaches to a non-null container and returns the container;
        // the button lookups below still find the buttons among its children.
        View root = inflater.inflate( R.layout.dialog_auto_populate, container );
        root.findViewById( R.id.button_auto ).setOnClickListener( this );
        root.findViewById( R.id.button_manual ).setOnClickListener( this );

        return root;
    }
}
