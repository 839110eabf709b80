/*
 * Base of the titled dialogs: the subclass supplies the content view, and this class finds its
 * title and message views. Text set at any time is stored and applied once those views exist.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import print.io.R;

/**
 * Base of the titled dialogs: the subclass supplies the content view, whose dialog_title and
 * dialog_message views (when present) show the title and message. Both may be set before or after
 * the view exists; an empty one hides its view.
 */
public abstract class DialogResult extends AppDialogFragment
{
    /**
     * The text is kept apart from the views, so text set before onCreateView still appears once
     * the views exist.
     */
    private CharSequence title;
    private CharSequence message;
    private TextView titleView;
    private TextView messageView;

    protected abstract View createContentView( LayoutInflater inflater, ViewGroup container );

    public void setTitle( CharSequence title )
    {
        this.title = title;
        showText( titleView, title );
    }

    public void setMessage( CharSequence message )
    {
        this.message = message;
        showText( messageView, message );
    }

    private static void showText( TextView view, CharSequence text )
    {
        // Before the view exists, or when the layout lacks the view, the text is only stored.
        if( view != null )
        {
            view.setText( text );
            // Both null and empty text hide the view, and any other text shows it again.
            view.setVisibility( TextUtils.isEmpty( text ) ? View.GONE : View.VISIBLE );
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // The subclass's layout is used as is. The title and message ids are optional.
        View view = createContentView( inflater, container );
        titleView = (TextView)view.findViewById( R.id.dialog_title );
        messageView = (TextView)view.findViewById( R.id.dialog_message );
        // Applies text set before the view existed to the views just found.
        setTitle( title );
        setMessage( message );

        return view;
    }
}
