/*
 * Looks up the tapped layer by id. Only for an image layer in a view hosted by
 * ActivityCustomizePhotobook does it ask that activity to show the replace-photo drawer; other
 * layers, unknown ids and other hosts are ignored.
 */
package unnamed;

import print.io.ActivityCustomizePhotobook;
import print.io.beans.producttemplate.Layer;
import print.io.view.CustomizeProductView;

/** A tap on a photo of the book opens the drawer that replaces it. */
public class LayerSingleTapHandler implements CustomizeProductView.OnLayerSingleTapListener {

	@Override
	public void onLayerSingleTap(CustomizeProductView view, String layerId) {
		Layer layer = view.getSpace().getLayerById(layerId);
		if (layer != null && layer.getType() == Layer.LayerType.IMAGE && view.getFragmentActivity() instanceof ActivityCustomizePhotobook) {
			((ActivityCustomizePhotobook) view.getFragmentActivity()).showReplacePhotoDrawer(layer);
		}
	}
}
