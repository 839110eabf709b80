/*
 * Static helpers for the payment screens: one for a camera check, and others that show an OK-only
 * alert for a message or for a login error response.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.Camera;

/** Alerts and device checks of the payment screens. */
final class DialogHelper {

    private DialogHelper() {
    }

    static boolean isCameraAvailable() {
        // True when the device reports at least one camera.
        return Camera.getNumberOfCameras() > 0;
    }

    /** Shows the message with an OK button. The id names the dialog for the caller; all look alike. */
    static void showMessage(Activity activity, String message, int dialogId) {
        // The OK button has a null listener, so tapping it only closes the dialog.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Does the same as showMessage.
     */
    static void show(Activity activity, String message, int dialogId) {
        showMessage(activity, message, dialogId);
    }

    /** An expired session ("invalid_nonce") gets its own dialog; other errors their key's message. */
    static void handleError(Activity activity, LoginResponse response, int errorDialog, int expiredDialog, int otherDialog) {
        // The invalid_nonce key is checked first, so an expired session always gets the
        // session-expired text, whatever error text the response has.
        if ("invalid_nonce".equals(response.errorKey)) {
            showMessage(activity, ErrorMessages.messageFor(ErrorCode.SESSION_EXPIRED_MESSAGE), expiredDialog);
        } else if (response.errorKey == null) {
            // With no error key, the server's own error text is shown as it is.
            showMessage(activity, response.error, otherDialog);
        } else {
            showMessage(activity, ErrorMessages.messageForErrorKey(response.errorKey), errorDialog);
        }
    }
}
