/*
 * Warns that a photo is below the pixel size a layer needs. It offers keep and a caller-labelled
 * action, and reports the choice and the close to one listener. saved is set before the dialog is
 * dismissed, so the close callback can say whether the photo was kept.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import print.io.R;
import print.io.piopublic.Dimension;

/**
 * Warns that a photo is below the size a layer needs. Keep reports onSaved, the action button
 * (labelled delete or replace) reports onCancelled, and every close ends with onDismissed, which
 * says whether the photo was kept.
 */
public class DimensionDialog extends BaseDialog implements View.OnClickListener
{
    public interface Listener
    {
        void onSaved( BaseDialog dialog );
        void onDismissed( BaseDialog dialog, boolean wasSaved );
        void onCancelled( BaseDialog dialog );
    }

    public interface Callback extends Listener
    {
    }

    private final Listener listener;
    private final String actionLabel;
    private final Dimension dimension;
    /**
     * False until keep is pressed. Closing with back or an outside touch leaves it as it is, so
     * onDismissed then reports false, and neither onSaved nor onCancelled is called.
     */
    private boolean saved;

    public DimensionDialog( Listener listener, String actionLabel, Dimension dimension )
    {
        this.listener = listener;
        this.actionLabel = actionLabel;
        this.dimension = dimension;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // The layout must contain dialog_message, button_replace and button_keep.
        View view = inflater.inflate( R.layout.dialog_resolution_warning, container );
        ((TextView)view.findViewById( R.id.dialog_message )).setText(
                getString( R.string.dialog_resolution_warning_message, dimension.getWidth(), dimension.getHeight() ) );
        // The button_replace id serves whatever action the label names, for example delete or
        // replace.
        Button action = (Button)view.findViewById( R.id.button_replace );
        action.setText( actionLabel );
        action.setOnClickListener( this );
        view.findViewById( R.id.button_keep ).setOnClickListener( this );

        return view;
    }

    @Override
    public void onClick( View v )
    {
        // Any click other than keep counts as the action.
        saved = v.getId() == R.id.button_keep;
        // Dismisses before the callback runs, so onSaved or onCancelled can act without this
        // dialog still in the way.
        dismiss();
        if( saved )
            listener.onSaved( this );
        else
            listener.onCancelled( this );
    }

    @Override
    public void onDismiss( DialogInterface dialog )
    {
        super.onDismiss( dialog );
        // Runs on every close and passes the choice recorded in onClick.
        listener.onDismissed( this, saved );
    }
}
