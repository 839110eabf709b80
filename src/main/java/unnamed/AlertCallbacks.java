/*
 * Information dialog that reports how it closed. Tapping the OK button dismisses it and passes
 * false to the listener's onDismissed, while the dialog's cancel path passes true. The content
 * comes from the dialog_information layout, and onCreateView makes this class the OK button's
 * click listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import print.io.R;

public class AlertCallbacks extends DialogResult implements View.OnClickListener {
    private DismissListener listener;

    /**
     * Dismisses first, then notifies; with no listener set, the dialog closes silently.
     */
    private void dismissAndNotify() {
        dismiss();

        if (this.listener != null) {
            this.listener.onDismissed(false);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_information, container);
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener gets true here, which tells it apart from the OK path, where it gets false.
        super.onCancel(dialog);

        if (this.listener != null) {
            this.listener.onDismissed(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is given this listener in onCreateView; clicks from any other view id
        // are ignored.
        if (v.getId() == R.id.button_ok) {
            dismissAndNotify();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the base class must contain button_ok, or findViewById returns null
        // and the next call fails.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        view.findViewById(R.id.button_ok).setOnClickListener(this);

        return view;
    }

    public interface DismissListener {
        void onDismissed(boolean cancelled);
    }

    /**
     * The same callback under the names callers implement; each forwards to the next, so the one
     * a caller overrides is the one called.
     */
    public interface Listener extends DismissListener {
        default void onDismissed(boolean cancelled) { onClosed(cancelled); }

        default void onClosed(boolean cancelled) { onClose(cancelled); }

        default void onClose(boolean cancelled) { onChoice(cancelled); }

        default void onChoice(boolean cancelled) { onResult(cancelled); }

        /**
         * End of the forwarding chain: an implementer who overrides none of these methods gets a
         * no-op.
         */
        default void onResult(boolean cancelled) { }
    }

    public interface AlertListener extends Listener {
    }
}
