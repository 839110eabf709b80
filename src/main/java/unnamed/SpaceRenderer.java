/*
 * Renders a product space into a bitmap that fits within maxWidth by maxHeight. The caller's photo
 * is drawn into the space's first image layer, and the design layers around it are drawn in
 * z-order. The overlay or background images of the visible design layers are preloaded in parallel
 * through ImageLoader, and the calling thread blocks on a latch until every preload reports back.
 * computeScale picks the output size and one scale from print units to pixels; drawLayer applies
 * that scale to each layer's rectangle and center-crops the layer's bitmap into it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.Space;

public class SpaceRenderer {
   public static Bitmap renderSpace(final Context context, final Space space, final Bitmap imageBitmap, int maxWidth, int maxHeight) {
      final int imageWidth = Utils.getImageSize(context);
      final int imageHeight = Utils.getImageSize(context);
      final List<Layer> visibleLayers = getVisibleLayers(space);
      final HashMap<Layer, String> urls = new HashMap<>(visibleLayers.size());
      final HashMap<Layer, Bitmap> bitmaps = new HashMap<>(visibleLayers.size() + 1);
      for (Layer layer : visibleLayers) {
         // An overlay URL wins over a background URL; layers with neither are not drawn.
         if (StringUtils.isNotBlank(layer.getOverlayImageUrl())) {
            urls.put(layer, layer.getOverlayImageUrl());
         } else if (StringUtils.isNotBlank(layer.getBackgroundImageUrl())) {
            urls.put(layer, layer.getBackgroundImageUrl());
         }
      }
      // The latch has one count per URL. Each callback counts down whether or not loading
      // succeeded, so a failed layer is simply absent from the map and skipped when drawing.
      final CountDownLatch latch = new CountDownLatch(urls.size());
      for (final Layer layer : urls.keySet()) {
         ImageLoader.preload(context, urls.get(layer), imageWidth, imageHeight, new ImageLoader.OnImageLoadListener() {
            @Override
            public void onImageLoadComplete(boolean success, LoadedImage image) {
               if (success) {
                  synchronized (bitmaps) {
                     bitmaps.put(layer, image.getBitmap());
                  }
               }
               latch.countDown();
            }
         });
      }
      final float[] scaleInfo = computeScale(space, maxWidth, maxHeight);
      float scaleFactor = scaleInfo[2];
      Bitmap output = Bitmap.createBitmap((int) scaleInfo[0], (int) scaleInfo[1], Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(output);
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setDither(true);
      paint.setFilterBitmap(true);
      // The photo goes into the map under the same lock the load callbacks write under.
      synchronized (bitmaps) {
         bitmaps.put(space.getFirstImageLayer(), imageBitmap);
      }
      try {
         latch.await();
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
      // Sorting is done on a copy of the layer list, and only layers that have a bitmap are drawn.
      ArrayList<Layer> sortedLayers = new ArrayList<>(space.getLayers());
      Layer.sortByZIndex(sortedLayers);
      for (Layer layer : sortedLayers) {
         if (bitmaps.containsKey(layer)) {
            drawLayer(canvas, layer, bitmaps.get(layer), scaleFactor, paint);
         }
      }
      return output;
   }

   private static List<Layer> getVisibleLayers(Space space) {
      List<Layer> visibleLayers = new ArrayList<>(space.getLayers().size());
      Layer imageLayer = space.getFirstImageLayer();
      // Without an image layer, nothing is returned. A design layer counts if it sits above the
      // image layer in z-order or if its rectangle overlaps the image layer's; edges that only
      // touch do not count.
      if (imageLayer != null) {
         for (Layer layer : space.getLayers()) {
            if (layer.getType() == Layer.LayerType.DESIGN) {
               if (layer.getZIndex() > imageLayer.getZIndex()) {
                  visibleLayers.add(layer);
               } else if (layer.getX1() < imageLayer.getX2() && layer.getX2() > imageLayer.getX1() &&
                          layer.getY1() < imageLayer.getY2() && layer.getY2() > imageLayer.getY1()) {
                  visibleLayers.add(layer);
               }
            }
         }
      }
      return visibleLayers;
   }

   private static void drawLayer(Canvas canvas, Layer layer, Bitmap image, float scaleFactor, Paint paint) {
      if (image == null || layer == null || layer.getWidth() <= 0 || layer.getHeight() <= 0) return;
      float scaledWidth = (float) Math.ceil(layer.getWidth() * scaleFactor);
      float scaledHeight = (float) Math.ceil(layer.getHeight() * scaleFactor);
      int imageWidth = image.getWidth();
      int imageHeight = image.getHeight();
      // Center-crop: the larger ratio makes the image cover the whole layer box. For example, a
      // 200 by 100 box and a 400 by 400 image give a scale of 0.5 and a source rect from 0,100 to
      // 400,300.
      float imageScale = Math.max(scaledWidth / imageWidth, scaledHeight / imageHeight);
      Rect bitmapRect = new Rect();
      bitmapRect.left = Math.round((imageWidth * imageScale - scaledWidth) / (2 * imageScale));
      bitmapRect.top = Math.round((imageHeight * imageScale - scaledHeight) / (2 * imageScale));
      bitmapRect.right = bitmapRect.left + Math.round(scaledWidth / imageScale);
      bitmapRect.bottom = bitmapRect.top + Math.round(scaledHeight / imageScale);
      Rect layerRect = new Rect();
      // Floor on the near edges and ceil on the far edges widen the destination to whole pixels
      // that cover the layer.
      layerRect.left = (int) Math.floor(layer.getX1() * scaleFactor);
      layerRect.top = (int) Math.floor(layer.getY1() * scaleFactor);
      layerRect.right = (int) Math.ceil(layer.getX2() * scaleFactor);
      layerRect.bottom = (int) Math.ceil(layer.getY2() * scaleFactor);
      canvas.drawBitmap(image, bitmapRect, layerRect, paint);
   }

   private static float[] computeScale(Space space, int maxWidth, int maxHeight) {
      float[] result = new float[3];
      int printWidth = space.getPrintWidth();
      int printHeight = space.getPrintHeight();
      float modelRatio = (float) printWidth / printHeight;
      float screenRatio = (float) maxWidth / maxHeight;
      // Example: a 3000 by 2000 print into a 600 by 600 box gives a ratio of 1.5, which is above
      // 1, so the output is 600 by 400 with scale 600/3000 = 0.2. The result holds width, height
      // and scale in that order.
      if (modelRatio > screenRatio) {
         result[0] = maxWidth;
         result[1] = Math.round(maxWidth / modelRatio);
      } else {
         result[1] = maxHeight;
         result[0] = Math.round(maxHeight * modelRatio);
      }
      result[2] = result[0] / printWidth;
      return result;
   }
}
