/*
 * On a single tap it resets the activity's tools first, then selects the layer that the id names
 * in the view's space; an unknown id passes null to setSelectedLayer.
 */
package unnamed;

import print.io.ActivityCustomizeProduct;
import print.io.view.CustomizeProductView;

/** A tap on a layer of the single-canvas editor closes its tools and selects the layer. */
public class LayerDragListener implements CustomizeProductView.OnLayerDragListener {

	private final ActivityCustomizeProduct activity;

	public LayerDragListener(ActivityCustomizeProduct activity) {
		this.activity = activity;
	}

	@Override
	public void onLayerSingleTap(CustomizeProductView view, String layerId) {
		activity.resetTools();
		view.setSelectedLayer(view.getSpace().getLayerById(layerId));
	}
}
