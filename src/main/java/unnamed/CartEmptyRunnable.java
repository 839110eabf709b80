/*
 * Shows the what's-new text as an HTML dialog once for each distinct text. It compares the current
 * string with the last one saved in preferences and skips text that is blank or already shown.
 */
package unnamed;

import android.text.Html;

import print.io.ActivitySideMenu;
import print.io.R;

public class CartEmptyRunnable implements Runnable
{
    private ActivitySideMenu activity;

    public CartEmptyRunnable(ActivitySideMenu activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        final String text = activity.getString(R.string.whats_new_dialog_text);
        String lastShownInfo = AppPreferences.getPreferences(activity).getString("LAST_SHOWN_WHAT_NEW_DIALOG_TEXT", null);
        if (StringUtils.isNotBlank(text) && !text.equals(lastShownInfo))
        {
            activity.runWhenResumed(new Runnable() {
                @Override
                public void run() {
                    DialogFactory.showHtmlDialog(activity, Html.fromHtml(text));
                    // The text is saved only after the dialog is shown, so if the activity never
                    // resumes, the dialog is offered again on the next run.
                    AppPreferences.getPreferences(activity).edit().putString("LAST_SHOWN_WHAT_NEW_DIALOG_TEXT", text).apply();
                }
            });
        }
    }
}
