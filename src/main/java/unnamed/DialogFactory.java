/*
 * Static helpers that each build one dialog fragment, configure it through its setters, show it
 * through the activity's support fragment manager and return it so the caller can keep a
 * reference. Many overloads only fill in defaults or a title string and then forward to a fuller
 * method. Every dialog shown from one activity gets the same tag, the activity's class name.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.text.Spanned;

import print.io.R;
import print.io.piopublic.Dimension;
import print.io.piopublic.ProductType;

public class DialogFactory
{
    /**
     * Shared by the delete and replace dialogs, which differ only in the title string passed here.
     */
    private static DimensionDialog showDimensionDialog( FragmentActivity activity, String title, Dimension dimension,
                                                        DimensionDialog.Listener listener )
    {
        DimensionDialog dialog = new DimensionDialog( listener, title, dimension );
        // The tag is the activity's class name, so every dialog this factory shows from one
        // activity shares it.
        dialog.show( activity.getSupportFragmentManager(), activity.getClass().getName() );

        return dialog;
    }

    public static DimensionDialog showDeleteDialog( FragmentActivity activity, Dimension defaultDimension,
                                                    DimensionDialog.Listener listener )
    {
        return showDimensionDialog( activity, activity.getString( R.string.delete ), defaultDimension, listener );
    }

    public static ConfirmDialog showConfirmDialog( FragmentActivity activity, String message,
                                                   ConfirmDialog.Listener listener )
    {
        ConfirmDialog dialog = new ConfirmDialog();
        // Message and listener are set before show, so they are in place when the fragment manager
        // adds the dialog.
        dialog.setMessage( message );
        dialog.setResultListener( listener );
        dialog.show( activity.getSupportFragmentManager(), activity.getClass().getName() );

        return dialog;
    }

    public static CountryDialog showCountryDialog( FragmentActivity activity, CountryDialog.Listener listener )
    {
        CountryDialog dialog = new CountryDialog();
        dialog.setListener( listener );
        dialog.show( activity.getSupportFragmentManager(), activity.getClass().getName() );

        return dialog;
    }

    /**
     * No listener is attached, so closing this dialog notifies nobody.
     */
    public static HtmlDialog showHtmlDialog( FragmentActivity activity, Spanned html )
    { return showHtmlDialogWithListener( activity, html, null ); }

    public static HtmlDialog showHtmlDialogWithListener( FragmentActivity activity, Spanned html,
                                                           HtmlDialog.Listener listener )
    {
        HtmlDialog dialog = new HtmlDialog( html, listener );
        dialog.show( activity.getSupportFragmentManager(), activity.getClass().getName() );

        return dialog;
    }

    public static AlertCallbacks showErrorDialog( FragmentActivity activity )
    { return showErrorDialogWithListener( activity, (AlertCallbacks.Listener)null ); }

    public static AlertCallbacks showErrorDialogWithListener( FragmentActivity activity,
                                                              AlertCallbacks.Listener listener )
    {
        AlertCallbacks dialog = new AlertCallbacks();
        dialog.setTitle( activity.getString( R.string.please_try_again ) );
        dialog.setListener( listener );
        dialog.show( activity.getSupportFragmentManager(), activity.getClass().getName() );

        return dialog;
    }

    public static AlertCallbacks showMessageDialog( FragmentActivity activity, String message )
    { return showTitledMessageDialog( activity, message, (String)null, (AlertCallbacks.Listener)null ); }

    public static AlertCallbacks showAlertDialog( FragmentActivity activity, String message,
                                                  AlertCallbacks.Listener listener )
    { return showTitledMessageDialog( activity, message, null, listener ); }

    /**
     * Title, message and listener are passed straight through to the setters.
     */
    public static AlertCallbacks showTitledMessageDialog( FragmentActivity activity, String title, String message,
                                                          AlertCallbacks.Listener listener )
    {
        AlertCallbacks dialog = new AlertCallbacks();
        dialog.setTitle( title );
        dialog.setMessage( message );
        dialog.setListener( listener );
        dialog.show( activity.getSupportFragmentManager(), activity.getClass().getName() );

        return dialog;
    }

    /**
     * Help text under a title, no listener: closing it notifies nobody.
     */
    public static PromptDialog showPromptDialog( FragmentActivity activity, String message, String title )
    { return showPromptDialogWithListener( activity, title, message, false, null ); }

    /**
     * Full form behind showPromptDialog, showPromptMessageDialog and showInfoDialog; those pass
     * passwordMode false and a null listener.
     */
    public static PromptDialog showPromptDialogWithListener( FragmentActivity activity, String title, String message,
                                                             boolean passwordMode, PromptDialog.Listener listener )
    {
        PromptDialog dialog = new PromptDialog();

        dialog.setTitle( title );
        dialog.setMessage( message );
        // The passwordMode flag is forwarded unchanged to the dialog.
        dialog.setPasswordMode( passwordMode );
        dialog.setListener( listener );
        dialog.show( activity.getSupportFragmentManager(), activity.getClass().getName() );

        return dialog;
    }

    public static DialogHelpers showMessageDialogWithListener( FragmentActivity activity, String message,
                                                                  DialogHelpers.Listener listener )
    {
        DialogHelpers dialog = new DialogHelpers();
        dialog.setMessage( message );
        dialog.setListener( listener );
        dialog.show( activity.getSupportFragmentManager(), activity.getClass().getName() );

        return dialog;
    }

    public static DialogHelpers showConnectionErrorDialog( FragmentActivity activity, boolean networkDown,
                                                              DialogHelpers.Listener listener )
    {
        DialogHelpers dialog = new DialogHelpers();
        // The flag picks the text: true uses the internet_connection_error string, false uses
        // server_not_responding.
        dialog.setMessage( activity.getString( networkDown ? R.string.internet_connection_error : R.string.server_not_responding ) );
        dialog.setListener( listener );
        dialog.show( activity.getSupportFragmentManager(), activity.getClass().getName() );

        return dialog;
    }

    public static PromptDialog showPromptMessageDialog( FragmentActivity activity, String message )
    { return showPromptDialogWithListener( activity, null, message, false, null ); }

    public static ProductDialog showProductDialog( FragmentActivity activity, ProductType productType,
                                                   int width, int height, ProductDialog.Listener listener )
    {
        // The product type and the width and height go to the constructor rather than to setters.
        ProductDialog dialog = new ProductDialog( productType, width, height );
        dialog.setListener( listener );
        dialog.show( activity.getSupportFragmentManager(), activity.getClass().getName() );

        return dialog;
    }

    public static SpannedTitleDialog showSpannedTitleDialog( FragmentActivity activity, Spanned title, String message,
                                                       ConfirmDialog.Listener listener )
    {
        SpannedTitleDialog dialog = new SpannedTitleDialog();
        dialog.setTitle( title );
        dialog.setMessage( message );
        // This dialog takes a ConfirmDialog.Listener, as UpgradeDialog does.
        dialog.setListener( listener );
        dialog.show( activity.getSupportFragmentManager(), activity.getClass().getName() );

        return dialog;
    }

    public static ActionDialog showActionDialog( FragmentActivity activity, ActionDialog.Listener listener )
    {
        ActionDialog dialog = new ActionDialog();
        dialog.setListener( listener );
        dialog.show( activity.getSupportFragmentManager(), activity.getClass().getName() );

        return dialog;
    }

    public static AutoPopulateDialogFragment showAutoPopulateDialog( FragmentActivity activity, AutoPopulateDialogFragment.Listener listener )
    {
        AutoPopulateDialogFragment dialog = new AutoPopulateDialogFragment();
        dialog.setListener( listener );
        dialog.show( activity.getSupportFragmentManager(), activity.getClass().getName() );

        return dialog;
    }

    public static UpgradeDialog showUpgradeDialog( FragmentActivity activity, ConfirmDialog.Listener listener )
    {
        UpgradeDialog dialog = new UpgradeDialog();
        dialog.setListener( listener );
        dialog.show( activity.getSupportFragmentManager(), activity.getClass().getName() );

        return dialog;
    }

    /**
     * Builds a CoasterTypeDialog for the given product type despite the method's name.
     */
    public static CoasterTypeDialog showProductTypeDialog(
            FragmentActivity activity, ProductType productType, CoasterTypeDialog.Listener listener )
    {
        CoasterTypeDialog dialog = new CoasterTypeDialog( productType );
        dialog.setListener( listener );
        dialog.show( activity.getSupportFragmentManager(), activity.getClass().getName() );

        return dialog;
    }


    public static DimensionDialog showReplaceDialog( final FragmentActivity activity, Dimension dimension,
                                                     DimensionDialog.Listener listener )
    { return showDimensionDialog( activity, activity.getString( R.string.replace ), dimension, listener ); }

    /**
     * The activity parameter is final so that the anonymous listener below can capture it.
     */
    public static AlertCallbacks showFetchErrorDialog( final FragmentActivity activity )
    {
        AlertCallbacks dialog = new AlertCallbacks();

        dialog.setTitle( activity.getString( R.string.error_fetching_api_data ) );
        dialog.setListener( new AlertCallbacks.Listener()
        {
            // The boolean is ignored; any close of this dialog finishes the activity that showed
            // it.
            @Override
            public void onClosed( boolean finalizer )
            { activity.finish(); }
        }
        );
        dialog.show( activity.getSupportFragmentManager(), activity.getClass().getName() );

        return dialog;
    }

    /**
     * Yes/no question; the listener hears true for yes, false for no or cancel.
     */
    public static ConfirmDialog showAlertDialog( FragmentActivity activity, String message,
                                                 ConfirmDialog.OnResultListener listener )
    {
        // Adapts a ConfirmDialog.OnResultListener to the ConfirmDialog.Listener that
        // showConfirmDialog expects. The wrapped listener is not null-checked, so it must be
        // non-null by the time a result arrives.
        return showConfirmDialog( activity, message, new ConfirmDialog.Listener()
        {
            // Forwards both the dialog and the result unchanged.
            public void onResult( DialogResult dialog, boolean result )
            { listener.onResult( dialog, result ); }
        } );
    }

    /**
     * Error with a try-again button; a cancel reports onCancel.
     */
    public static DialogHelpers showAlertDialog( FragmentActivity activity, String message,
                                                 DialogHelpers.ActionListener listener )
    { return showRetryDialog( activity, message, listener ); }

    public static AlertCallbacks showAlert( FragmentActivity activity, String message, AlertCallbacks.Listener listener )
    { return showAlertDialog( activity, message, listener ); }

    public static PromptDialog showInfoDialog( FragmentActivity activity, String message )
    { return showPromptMessageDialog( activity, message ); }

    public static ConfirmDialog showCouponRemovalDialog( FragmentActivity activity, ConfirmDialog.Listener listener )
    { return showConfirmDialog( activity, activity.getString( R.string.dialog_message_confirm_coupons ), listener ); }

    public static DialogHelpers showRetryDialog( FragmentActivity activity, String message,
                                                 DialogHelpers.ActionListener listener )
    {
        DialogHelpers dialog = new DialogHelpers();
        dialog.setMessage( message );
        // Uses setActionListener rather than setListener, so the caller's ActionListener gets the
        // try-again action.
        dialog.setActionListener( listener );
        dialog.show( activity.getSupportFragmentManager(), activity.getClass().getName() );

        return dialog;
    }
}
