/*
 * Shows a dialog with two coaster choices and reports the picked one as an int code to an optional
 * listener. onCreateView inflates the layout, fills the first choice's text with the product's
 * space count from ProductUtils, and registers this dialog as the click handler for both choices.
 * onClick maps the clicked view to a code: 4 for the "different" choice, 1 for the "duplicate"
 * choice.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import print.io.R;
import print.io.piopublic.ProductType;

public class CoasterTypeDialog extends BaseDialogFragment implements View.OnClickListener {
    private ProductType productType;
    private Listener    listener;
    
    public CoasterTypeDialog(final ProductType productType) {
        this.productType = productType;
    }
    
    /**
     * Dismisses before notifying, so the dialog is closed even when no listener has been set.
     */
    private void notifySelection(final int typeSelected) {
        this.dismiss();
        if (this.listener != null) {
            this.listener.onTypeSelected(typeSelected);
        }
    }
    
    public void setListener(final Listener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.textview_different) {
            this.notifySelection(4);
        }
        else if (id == R.id.textview_1_duplicate) {
            this.notifySelection(1);
        }
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.dialog_coasters_type, viewGroup);
        final TextView textView = (TextView)inflate.findViewById(R.id.textview_different);
        textView.setText(this.getString(R.string.coaster_x_different, new Object[] { ProductUtils.getSpaceCount(this.productType) }));
        textView.setOnClickListener(this);
        inflate.findViewById(R.id.textview_1_duplicate).setOnClickListener(this);
        return inflate;
    }
    
    /**
     * onTypeSelected forwards to onCoasterTypeSelected, which does nothing by default, so an
     * implementer may override either method.
     */
    public interface Listener {
        default void onTypeSelected(final int type) { onCoasterTypeSelected(type); }

        default void onCoasterTypeSelected(final int type) { }
    }
}
