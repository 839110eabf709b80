/*
 * Retry dialog built on DialogResult's title and message handling. It adds a try-again button and
 * two optional listeners. Listener hears when the dialog is shown and every dismissal, including
 * one from code. ActionListener hears either a retry from the button or a cancel from back or an
 * outside touch. A dismissal from code reaches neither ActionListener method.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import print.io.R;

/**
 * Error message with a try-again button. The Listener hears when the dialog is shown and when it
 * is gone (however it closed); the ActionListener hears try again or a cancel.
 */
public class DialogHelpers extends DialogResult implements View.OnClickListener
{
    public interface Listener
    {
        void onShown();
        void onReleased();
    }

    public interface Callback extends Listener
    {
    }

    public interface ActionListener
    {
        void onRetry();
        void onCancel();
    }

    /**
     * Both listeners may stay null, and every call site checks for null before use.
     */
    private Listener listener;
    private ActionListener actionListener;

    public void setListener( Listener listener ){ this.listener = listener; }

    public void setActionListener( ActionListener actionListener ){ this.actionListener = actionListener; }

    @Override
    public void show( FragmentManager manager, String tag )
    {
        // DialogFragment.show commits a fragment transaction, so onShown can run before the view
        // has been created.
        super.show( manager, tag );
        if( listener != null )
            listener.onShown();
    }

    @Override
    protected View createContentView( LayoutInflater inflater, ViewGroup container )
    { return inflater.inflate( R.layout.dialog_try_again, container ); }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = super.onCreateView( inflater, container, savedInstanceState );
        // The layout must contain button_try_again. It is wired after the base has found the title
        // and message views.
        view.findViewById( R.id.button_try_again ).setOnClickListener( this );

        return view;
    }

    @Override
    public void onClick( View v )
    {
        // A plain dismissal is not a cancel, so a retry never also reports onCancel. The dismissal
        // still reaches onReleased through onDismiss.
        dismiss();
        if( actionListener != null )
            actionListener.onRetry();
    }

    @Override
    public void onCancel( DialogInterface dialog )
    {
        // Runs when the dialog is cancelled, for example by the back key, and is followed by the
        // dismissal.
        super.onCancel( dialog );
        if( actionListener != null )
            actionListener.onCancel();
    }

    @Override
    public void onDismiss( DialogInterface dialog )
    {
        // Runs on every close, so it is where to release whatever was held for the dialog.
        super.onDismiss( dialog );
        if( listener != null )
            listener.onReleased();
    }
}
