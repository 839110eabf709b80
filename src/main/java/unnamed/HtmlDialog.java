/*
 * A dialog whose message is the given styled text and whose content comes from the what's new
 * layout; its listener is a DismissListener.
 */
package unnamed;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import print.io.R;

/**
 * Shows styled text (the what's new notes) with an OK button.
 */
public class HtmlDialog extends AlertCallbacks
{
    /**
     * Adds nothing to DismissListener; it only names the listener type for this dialog.
     */
    public interface Listener extends DismissListener
    {
    }

    public HtmlDialog( Spanned html, Listener listener )
    {
        setMessage( html );
        setListener( listener );
    }

    @Override
    protected View createContentView( LayoutInflater inflater, ViewGroup container )
    { return inflater.inflate( R.layout.dialog_whats_new, container ); }
}
