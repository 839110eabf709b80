/*
 * Base activity holding the login form's submit button, with static helpers that show dialogs
 * through DialogHelper. One helper shows a dialog per DialogKind, named by the kind and identified
 * by its ordinal. The others show an error message with id 1, taken from a failed result's error
 * key or from the server-problem code. Subclasses decide what confirming does.
 */
package unnamed;

import android.app.Activity;
import android.widget.Button;

/**
 * The consent screen of future payments, as its dialogs and listeners reach it: a login form
 * whose submit button confirms, and legal texts shown in dialogs.
 */
public abstract class LegalDialogHost extends Activity {

    static final class LoginForm {
        Button submitButton;
    }

    final LoginForm loginForm = new LoginForm();

    static void showDialog(LegalDialogHost host, DialogKind kind) {
        DialogHelper.show(host, kind.getName(), kind.ordinal());
    }

    static void access$3000(LegalDialogHost host, DialogKind kind) {
        showDialog(host, kind);
    }

    static void access$3100(LegalDialogHost host, FailedResult result) {
        DialogHelper.show(host, ErrorMessages.messageForErrorKey(result.errorKey), 1);
    }

    void showFallbackError() {
        DialogHelper.show(this, ErrorMessages.messageFor(ErrorCode.SERVER_PROBLEM), 1);
    }

    /** The user confirmed the consent. */
    abstract void onConfirmClicked();
}
