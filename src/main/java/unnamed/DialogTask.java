/*
 * Routes dialog work through one DialogController taken from changeTemplateShown, which is created
 * and passed to recycle when acquire returns none. The overridden dismissDialogs asks the
 * controller to swap any pending error dialog for a connection error dialog. onStop shows an error
 * dialog only when no dialog is up, and onDestroy dismisses both. Each controller change is posted
 * with Utils.runOn to the host activity and runs under the controller's lock, so both dialog
 * fields are only touched while that lock is held. The controller is also the dialog callback and
 * reports onShown and onReleased to changeTemplateShown.
 */
package unnamed;

public abstract class DialogTask<R> extends BaseTask<R>
{
	class DialogController implements DialogHelpers.Callback
	{

	    private DialogController()
	    {
	        
	    }

	    /**
	     * Returns true only when it dismissed the fragment; a null fragment, or one with no
	     * fragment manager or not added, is left alone, so the caller keeps its reference.
	     */
	    private boolean dismissIfShowing(AppDialogFragment appdialogfragment)
	    {
	        boolean flag = true;
	        if (appdialogfragment == null || appdialogfragment.getFragmentManager() == null || !appdialogfragment.isAdded())
	        {
	            flag = false;
	        } else
	        {
	            appdialogfragment.dismiss();
	        }
	        return flag;
	    }

	    @Override
	    public void onReleased()
	    {
	        synchronized (this)
	        {
	            // Both references are dropped at release so later calls create new dialogs instead
	            // of reusing released ones.
	            pendingDialog = null;
	            dialog = null;
	            changeTemplateShown.markReleased();
	        }
	    }

	    public void showDialog(final DialogTask<?> task)
	    {
	        Utils.runOn(host.getActivity(), new Runnable() {

	            @Override
	            public void run()
	            {
                    // Locks the controller itself, not the anonymous Runnable, to share the lock
                    // with onReleased and the other posted tasks.
                    synchronized (DialogController.this)
                    {
                        if (dismissIfShowing(pendingDialog))
                        {
                            pendingDialog = null;
                        }
                        // The connection error dialog is created only once, and cancelable is
                        // passed negated; repeat calls while it exists only clear the pending
                        // dialog.
                        if (dialog == null)
                        {
                            dialog = DialogFactory.showConnectionErrorDialog(host.getActivity(), !cancelable, DialogController.this);
                        }
                    }
	            }

	        });
	    }

	    @Override
        public void onShown()
	    {
	        changeTemplateShown.markShown();
	    }

	    public void prepareDialog(final DialogTask<R> task)
	    {
	        Utils.runOn(host.getActivity(), new Runnable() {

	            @Override
	            public void run()
	            {
                    synchronized (DialogController.this)
                    {
                        // The error dialog is shown only when neither dialog exists, so it never
                        // stacks on the connection error dialog or on an earlier error dialog.
                        if (dialog == null && pendingDialog == null)
                        {
                            pendingDialog = DialogFactory.showErrorDialog(host.getActivity());
                        }
                    }
	            }
	        });
	    }

	    public void dismissDialogs()
	    {
	        Utils.runOn(host.getActivity(), new Runnable() {

	            @Override
	            public void run()
	            {
                    synchronized (DialogController.this)
                    {
                        if (dismissIfShowing(pendingDialog))
                        {
                            pendingDialog = null;
                        }
                        if (dismissIfShowing(dialog))
                        {
                            dialog = null;
                        }
                    }
                }

            });
	    }

        private AppDialogFragment dialog;
	    private AppDialogFragment pendingDialog;

	}

	private DialogController obtainController()
	{
	    // Locking changeTemplateShown keeps two threads from each building their own controller.
	    synchronized (changeTemplateShown)
	    {
	        DialogController controller = (DialogController)changeTemplateShown.acquire();
	        if (controller == null)
	        {
	            controller = new DialogController();
	            changeTemplateShown.recycle(controller);
	        }
	        return controller;
	    }
	}

	@Override
	public void dismissDialogs()
	{
	    DialogController dialogcontroller = obtainController();
	    // This lock only covers posting the Runnable; the dialog change itself locks the
	    // controller again when it runs.
	    synchronized (dialogcontroller)
	    {
	        dialogcontroller.showDialog(this);
	    }
	}

	@Override
	public void onStop()
	{
	    DialogController dialogcontroller = obtainController();
	    synchronized (dialogcontroller)
	    {
	        dialogcontroller.prepareDialog(this);
	    }
	}

	@Override
	protected void onDestroy()
	{
	    // The base task is shut down first, then any dialogs still showing are dismissed.
	    super.onDestroy();
	    DialogController dialogcontroller = obtainController();
	    synchronized (dialogcontroller)
	    {
	        dialogcontroller.dismissDialogs();
	    }
	}
}
