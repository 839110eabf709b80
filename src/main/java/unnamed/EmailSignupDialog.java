/*
 * A dialog that collects an email address. Tapping send hands the typed text to an
 * EmailSubmitListener; the close icon dismisses the dialog.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import print.io.R;

public class EmailSignupDialog extends BaseDialogFragment implements View.OnClickListener {
    private EmailSubmitListener listener;
    private EditText emailField;

    public interface EmailSubmitListener {
        void onEmailSubmitted(final String email);
    }

    /**
     * Callers override either name; the submitted text reaches the one overridden.
     */
    public interface Listener extends EmailSubmitListener {
        default void onEmailSubmitted(final String email) { onEmailEntered(email); }

        default void onEmailEntered(final String email) { }
    }

    public void setListener(EmailSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageview_close) {
            // Closing dismisses the dialog without notifying the listener.
            dismiss();
        } else if (id == R.id.button_send) {
            if (listener != null) {
                // Passes the field's text as typed, unvalidated and untrimmed, and leaves the
                // dialog open. Nothing is sent when no listener is set.
                listener.onEmailSubmitted(emailField.getText().toString());
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundl) {
        // The views are bound here, so onClick relies on onCreateView having run.
        final View v = inflater.inflate(R.layout.dialog_coming_soon, container);
        emailField = (EditText) v.findViewById(R.id.edittext_enter_your_email);
        v.findViewById(R.id.imageview_close).setOnClickListener(this);
        v.findViewById(R.id.button_send).setOnClickListener(this);
        return v;
    }
}
