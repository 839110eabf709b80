/*
 * Dialog fragment that asks for a username and password for a named photo source and hands the
 * check to a callback. Login runs attemptLogin on a background thread while the host activity's
 * progress indicator runs, if the host is an ActivitySideMenu; the result goes to onLoginComplete,
 * and the dialog closes on success. Cancelling through the button or back sets cancelled, so a
 * login that finishes later reports nothing. setLoginCallback and setPhotoSourceName must be
 * called before the dialog is shown, as onCreateView reads the name and every handler calls the
 * callback without a null check.
 */
package print.io.photosource.defaultgenericimpl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import print.io.ActivitySideMenu;
import print.io.R;

import unnamed.BaseDialogFragment;

public class DialogPhotoSourceLogin extends BaseDialogFragment implements OnClickListener {
    /**
     * attemptLogin runs on a background thread. onLoginComplete is called from that thread after a
     * login attempt, with a null message on success, but from the UI thread when a field is empty.
     */
    public interface DialogPhotoSourceLoginCallback {
        boolean attemptLogin(String username, String password);

        void onCancel();

        void onLoginComplete(boolean success, String message);
    }

    /**
     * Set by either cancel path and read once attemptLogin returns.
     */
    private boolean cancelled;
    private EditText editTextPassword;
    private EditText editTextUsername;
    /**
     * Lets onDismiss stop the indicator when the dialog closes while a login is still running.
     */
    private boolean isProgressDialogShown;
    private DialogPhotoSourceLoginCallback loginCallback;
    private String photoSourceName;

    private void onClickCancel() {
        cancelled = true;
        loginCallback.onCancel();
        dismiss();
    }

    private void onClickLoginPhotobucket() {
        final String username = editTextUsername.getText().toString();
        final String password = editTextPassword.getText().toString();

        // Empty fields start no thread; the message is reported at once.
        if (!username.isEmpty() && !password.isEmpty()) {
            showProgressDialog();
            isProgressDialogShown = true;
            new Thread() {
                @Override
                public void run() {
                    boolean loginSuccessful = loginCallback.attemptLogin(username, password);
                    isProgressDialogShown = false;
                    dismissProgressDialog();

                    // After a cancel the result is dropped; the indicator was already stopped just
                    // above.
                    if (!cancelled) {
                        String loginMessage = loginSuccessful ? null : getString(R.string.wrong_username_or_password);
                        loginCallback.onLoginComplete(loginSuccessful, loginMessage);
                        if (loginSuccessful) {
                            dismiss();
                        }
                    }
                }
            }.start();
        } else {
            loginCallback.onLoginComplete(false, getString(R.string.enter_username_and_password));
        }
    }

    protected void dismissProgressDialog() {
        FragmentActivity activity = getActivity();
        // The indicator belongs to ActivitySideMenu; with any other host, or none, nothing
        // happens.
        if (activity != null && activity instanceof ActivitySideMenu) {
            ((ActivitySideMenu) activity).stop();
        }
    }

    public DialogPhotoSourceLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public String getPhotoSourceName() {
        return photoSourceName;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or outside-touch path; it sets the same flag as the cancel button.
        cancelled = true;
        super.onCancel(dialog);
        loginCallback.onCancel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_login) {
            onClickLoginPhotobucket();
        } else if (id == R.id.button_cancel) {
            onClickCancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_photo_source_login, container);

        TextView textviewTitle = (TextView) view.findViewById(R.id.textview_dialog_title);
        textviewTitle.setText(getActivity().getString(R.string.log_in_to, photoSourceName));

        editTextUsername = (EditText) view.findViewById(R.id.edittext_username);
        editTextPassword = (EditText) view.findViewById(R.id.edittext_password);

        view.findViewById(R.id.button_login).setOnClickListener(this);
        view.findViewById(R.id.button_cancel).setOnClickListener(this);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (isProgressDialogShown) {
            dismissProgressDialog();
        }
        super.onDismiss(dialog);
    }

    public void setLoginCallback(DialogPhotoSourceLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setPhotoSourceName(String photoSourceName) {
        this.photoSourceName = photoSourceName;
    }

    protected void showProgressDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof ActivitySideMenu) {
            ((ActivitySideMenu) activity).start();
        }
    }
}
