package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import print.io.R;

public class EditToolsHelper {

    private View view;
    private View paddingView;

    /**
     * Create EditToolsHelper from top level Edit Tools view
     */
    public EditToolsHelper(View view) {
        this.view = view;
        // The layout must contain padding_view.
        this.paddingView = view.findViewById(R.id.padding_view);
    }

    /**
     * Set visibility of the tools view
     */
    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Returns true if the edit tools view is shown
     */
    public boolean isShown() {
        return view.isShown();
    }

    /**
     * Hides the tool at this position of the tools row, the padding view's parent.
     */
    public void hideTool(int index) {
        ((ViewGroup) paddingView.getParent()).getChildAt(index).setVisibility(View.GONE);
    }

    /**
     * Edits the existing layout params in place. The padding view's parent must be a LinearLayout,
     * or the cast fails.
     */
    public void setPaddingWeight(int weight) {
        LinearLayout.LayoutParams paddingViewLayoutParams = (LinearLayout.LayoutParams) paddingView.getLayoutParams();
        paddingViewLayoutParams.weight = weight;
    }

}
