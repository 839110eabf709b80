/*
 * Subclasses get the fullscreen dialog style and a window stretched to match its parent in both
 * directions.
 */
package unnamed;

import android.view.ViewGroup;

import print.io.R;

/**
 * Dialog whose window fills the screen; subclasses may pick another fullscreen style.
 */
public abstract class FullscreenDialogFragment extends BaseDialogFragment
{
    @Override
    protected int getStyle(){ return R.style.ThemePrintIODialogFullscreen; }

    @Override
    public void onStart()
    {
        super.onStart();
        // Set after super.onStart, by which point the dialog exists.
        getDialog().getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
    }
}
