/*
 * A dialog with the library's dialog theme and progress layout, ready to show as soon as it is
 * built.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import print.io.R;

/**
 * The progress dialog shown while a screen's requests are running; noStatusBar keeps the status
 * bar hidden while it shows.
 */
public class PauseState extends Dialog
{
    public PauseState( Context context, boolean noStatusBar )
    {
        super( context, R.style.ThemePrintIODialog );
        // The content is set in the constructor, so every instance shows the same progress layout.
        setContentView( R.layout.progress_layout );
        if( noStatusBar )
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
    }
}
