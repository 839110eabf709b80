/*
 * Builds the dialog from the dialog_help layout. When passwordMode is set before the view is
 * created, the message text is masked once the base class has built the view.
 */
package unnamed;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import print.io.R;

/**
 * Help text under a title, closed with OK; in password mode the text is masked.
 */
public class PromptDialog extends AlertCallbacks
{
    public interface Listener extends DismissListener
    {
    }

    private boolean passwordMode;

    /**
     * Takes effect only for a view created after the call; a view that already exists keeps its
     * text as it is.
     */
    public void setPasswordMode( boolean passwordMode ){ this.passwordMode = passwordMode; }

    @Override
    protected View createContentView( LayoutInflater inflater, ViewGroup container )
    { return inflater.inflate( R.layout.dialog_help, container ); }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = super.onCreateView( inflater, container, savedInstanceState );
        // Runs after super.onCreateView, so the dialog_message view exists to be masked.
        if( passwordMode )
            ((TextView)view.findViewById( R.id.dialog_message )).setTransformationMethod( PasswordTransformationMethod.getInstance() );

        return view;
    }
}
