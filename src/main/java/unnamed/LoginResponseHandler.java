/*
 * Login callback for a LegalDialogHost. handleResponse closes dialog 2 and shows a message chosen
 * by the response's error key. handleResult sends a FailedResult to LegalDialogHost.access$3100
 * and anything else to showFallbackError.
 */
package unnamed;

final class LoginResponseHandler implements LoginResultCallback
{

    LoginResponseHandler(LegalDialogHost activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleResponse(LoginResponse response)
    {
        activity.dismissDialog(2);
        // "invalid_nonce" keeps submit disabled and shows the session-expired message with id 4;
        // every other key re-enables submit and shows that key's message with id 1.
        if (response.errorKey.equals("invalid_nonce"))
        {
            activity.loginForm.submitButton.setEnabled(false);
            DialogHelper.showMessage(activity, ErrorMessages.messageFor(ErrorCode.SESSION_EXPIRED_MESSAGE), 4);
            return;
        } else
        {
            activity.loginForm.submitButton.setEnabled(true);
            DialogHelper.showMessage(activity, ErrorMessages.messageForErrorKey(response.errorKey), 1);
            return;
        }
    }

    @Override
    public final void handleResult(Object result)
    {
        if (result instanceof FailedResult)
        {
            LegalDialogHost.access$3100(activity, (FailedResult)result);
            return;
        } else
        {
            activity.showFallbackError();
            return;
        }
    }

    private LegalDialogHost activity;
}
