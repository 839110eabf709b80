/*
 * Models one printable surface of a product template: an id and index, a crop box, a rotation, a
 * z-ordered list of layers, a print size taken from a DESIGN layer, a scale and an order quantity.
 * Instances are built from template JSON, from a SpaceResponse or from a Parcel. They are written
 * back out through toJson and writeToParcel, which mirror the JSON and Parcel readers. During
 * editing, the shared layer list is changed in place by addTextLayerIfNecessary, removePhoto and
 * copyLayers, and through the list returned by getLayers. exportImgManip then walks the layers in
 * z-order and builds a nested JSON command tree of canvases, images and text, dividing globalScale
 * out of image transforms so that positions come out in print pixels.
 */
package print.io.beans.producttemplate;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.GenericPhoto;
import print.io.beans.producttemplate.Layer.LayerType;
import print.io.piopublic.ProductType;

import unnamed.BitmapRotator;
import unnamed.ExifUtils;
import unnamed.ObjectUtils;
import unnamed.ProductUtils;
import unnamed.StringUtils;

/**
 * Parcelable so instances can travel in Android Parcels and Intents; clone delegates to
 * ObjectUtils.copy.
 */
public class Space implements Parcelable, Cloneable {

    /**
     * Rebuilds a Space through the Parcel constructor, which reads fields in the same order that
     * writeToParcel writes them.
     */
    public static final Creator<Space> CREATOR = new Creator<Space>() {
        @Override
        public Space createFromParcel(Parcel in) {
            return new Space(in);
        }

        @Override
        public Space[] newArray(int size) {
            return new Space[size];
        }
    };
    private String id;
    /**
     * finalX1 to finalY2 form the crop box that exportImgManip applies when any of them is
     * non-zero; index and defaultRotation are only carried through JSON, Parcel and the getters
     * here.
     */
    private int index, finalX1, finalX2, finalY1, finalY2, defaultRotation;
    private String description;
    /**
     * Sorted by ascending z-index once built, so list position is stacking order. It stays null
     * when the source had no layer list.
     */
    private List<Layer> layers;
    /**
     * Print size in pixels, copied from the last DESIGN layer in z-order; 0 when there is no such
     * layer. It is also the size of the exported canvas.
     */
    private int printWidth, printHeight;

    /**
     * Divided out of image matrices at export; 1 unless the source JSON or setGlobalScale gives
     * another value.
     */
    private float globalScale;
    /**
     * Order count, 1 by default. The decrement methods do not bound it, so it can reach zero or go
     * negative.
     */
    private int quantity;

    /**
     * Set only by markTextAutomaticallyFocused and never cleared here. writeToParcel and toJson
     * leave it out, so a Space rebuilt from either starts with false.
     */
    private boolean textAutomaticallyFocused;

    /**
     * The opt getters fall back to 0 for missing integers and an empty string for missing strings;
     * GlobalScale and Quantity fall back to 1 instead.
     */
    public Space(JSONObject jsonObject) {
        id = jsonObject.optString("Id");
        index = jsonObject.optInt("Index");
        finalX1 = jsonObject.optInt("FinalX1");
        finalX2 = jsonObject.optInt("FinalX2");
        finalY1 = jsonObject.optInt("FinalY1");
        finalY2 = jsonObject.optInt("FinalY2");
        defaultRotation = jsonObject.optInt("DefaultRotation");
        description = jsonObject.optString("Description");
        JSONArray jsonArray = jsonObject.optJSONArray("Layers");
        if (jsonArray != null) {
            layers = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                layers.add(new Layer(jsonArray.optJSONObject(i)));
            }

            // Sorting here lets later code treat list order as stacking order. For example,
            // addTextLayerIfNecessary scans from the end to find the topmost image.
            Layer.sortByZIndex(layers);

            if (!layers.isEmpty()) {
                // The loop does not stop at the first match, so with several DESIGN layers the
                // last one in z-order sets the print size. With none, both sizes stay 0.
                for (Layer layer : layers) {
                    if (layer.getType() == LayerType.DESIGN) {
                        printWidth = layer.getWidth();
                        printHeight = layer.getHeight();
                    }
                }
            }
        }
        globalScale = (float) jsonObject.optDouble("GlobalScale", 1.0);
        quantity = jsonObject.optInt("Quantity", 1);
    }

    /**
     * Same layer handling as the JSON constructor, but globalScale and quantity always start at 1
     * here.
     */
    public Space(SpaceResponse spaceResponse) {
        id = spaceResponse.getId();
        index = spaceResponse.getIndex();
        finalX1 = spaceResponse.getFinalX1();
        finalX2 = spaceResponse.getFinalX2();
        finalY1 = spaceResponse.getFinalY1();
        finalY2 = spaceResponse.getFinalY2();
        defaultRotation = spaceResponse.getDefaultRotation();
        description = spaceResponse.getDescription();
        ArrayList<LayerResponse> layerResponses = spaceResponse.getLayerResponses();
        if (layerResponses != null) {
            layers = new ArrayList<>(layerResponses.size());
            for (LayerResponse layerResponse : layerResponses) {
                layers.add(new Layer(layerResponse));
            }

            Layer.sortByZIndex(layers);

            if (!layers.isEmpty()) {
                for (Layer layer : layers) {
                    if (layer.getType() == LayerType.DESIGN) {
                        printWidth = layer.getWidth();
                        printHeight = layer.getHeight();
                    }
                }
            }
        }

        globalScale = 1;
        quantity = 1;
    }

    /**
     * Must read in exactly the order writeToParcel writes. printWidth and printHeight are read
     * back as stored rather than re-derived from the layers.
     */
    public Space(Parcel in) {
        id = in.readString();
        index = in.readInt();
        finalX1 = in.readInt();
        finalX2 = in.readInt();
        finalY1 = in.readInt();
        finalY2 = in.readInt();
        defaultRotation = in.readInt();
        description = in.readString();
        layers = in.createTypedArrayList(Layer.CREATOR);
        printWidth = in.readInt();
        printHeight = in.readInt();
        globalScale = in.readFloat();
        quantity = in.readInt();
    }

    /**
     * Replaces the target's layers with clones of the source's, in source order, and copies
     * globalScale. It clears the list returned by getLayers, so the target must have a non-null
     * list. Source and target must also differ: passing the same space for both empties the list
     * before the copy loop runs.
     */
    public static void copyLayers(Space source, Space target) {
        List<Layer> sourceLayers = source.getLayers();
        List<Layer> targetLayers = target.getLayers();

        targetLayers.clear();
        for (Layer layer : sourceLayers) {
            targetLayers.add((Layer) layer.clone());
        }

        target.setGlobalScale(source.getGlobalScale());
    }

    /**
     * Returns the first space whose layer at list position 1, the second in z-order, holds a photo
     * whose image URL equals photoUrl exactly, or null when none matches. Every space searched
     * needs at least two layers, or get(1) throws.
     */
    public static Space findSpaceByPhotoUrl(List<Space> photoBookTemplateSpaces, String photoUrl) {
        for (Space space : photoBookTemplateSpaces) {
            Layer layer = space.layers.get(1);
            LayerImageContainer container = layer.getContainer();
            if (container != null && container.photoData != null && container.photoData.getImageUrl().equals(photoUrl)) {
                return space;
            }
        }

        return null;
    }

    /**
     * Zero in all four means no crop box was supplied. The check is on each value, so a box
     * touching the origin still counts when any corner is non-zero.
     */
    private boolean hasFinalCoordinates() {
        return finalY2 != 0 || finalX2 != 0 || finalY1 != 0 || finalX1 != 0;
    }

    /**
     * When the space has image layers but no text layer, inserts one text layer just above the
     * topmost image. The new layer spans the bounding box of all image layers. Because it changes
     * the list in place, callers holding the list from getLayers see the insert.
     */
    public void addTextLayerIfNecessary() {
        boolean imageFound = false;
        boolean textFound = false;
        int x1 = -1;
        int y1 = -1;
        int x2 = -1;
        int y2 = -1;

        for (Layer layer : layers) {
            if (layer.getType() == LayerType.IMAGE) {
                // -1 marks that no image has been seen yet; the first image seeds the box and
                // later ones widen it. Example: images (10,10)-(200,200) and (150,50)-(300,250)
                // give (10,10)-(300,250).
                if (x1 == -1) {
                    x1 = layer.getX1();
                    y1 = layer.getY1();
                    x2 = layer.getX2();
                    y2 = layer.getY2();
                } else {
                    if (layer.getX1() < x1) x1 = layer.getX1();
                    if (layer.getY1() < y1) y1 = layer.getY1();
                    if (layer.getX2() > x2) x2 = layer.getX2();
                    if (layer.getY2() > y2) y2 = layer.getY2();
                }
                imageFound = true;
            } else if (layer.getType() == LayerType.TEXT) {
                textFound = true;
            }
        }

        if (imageFound && !textFound) {
            int maxImageZIndex = 0;
            // The list is sorted by z-index, so the last IMAGE in the list is the topmost one. The
            // variable holds its list position, not its z-value.
            for (int i = layers.size() - 1; i >= 0; i--) {
                if (layers.get(i).getType() == LayerType.IMAGE) {
                    maxImageZIndex = i;
                    break;
                }
            }
            // A text layer is added only when at least one layer sits above the topmost image. If
            // that image is the last layer, nothing is inserted.
            if (maxImageZIndex + 1 < layers.size()) {
                for (int i = maxImageZIndex + 1; i < layers.size(); i++) {
                    // Every layer above is raised by one. The new layer takes the top image's z
                    // plus one, so the layers above stay above it and the list stays sorted.
                    layers.get(i).incrementZIndex();
                }
                Layer newTextLayer = new Layer(x1, y1, x2, y2, layers.get(maxImageZIndex).getZIndex() + 1);
                layers.add(maxImageZIndex + 1, newTextLayer);
            }
        }
    }

    /**
     * Calculates the global scale of the space to fit inside the given max dimensions.
     */
    public float calculateGlobalScale(int maxWidth, int maxHeight) {
        // Fits the print size into maxWidth by maxHeight while keeping its aspect ratio, and
        // returns the fitted width over the print width. If both print sizes are 0, the float
        // divisions yield NaN rather than throwing.
        int width = getPrintWidth();
        int height = getPrintHeight();
        float aspectRatio = (float) width / height;
        float maxAspectRatio = (float) maxWidth / maxHeight;

        // A space wider than the box is limited by width, otherwise by height. Example: print
        // 2000x1000 in 500x500 gives aspect 2 > 1, so width 500 and height ceil(250) = 250, and
        // the result is 500/2000 = 0.25. Print 1000x2000 in the same box takes the else branch:
        // width ceil(0.5*500) = 250, result 0.25.
        if (aspectRatio > maxAspectRatio) {
            height = (int) Math.ceil(maxWidth / aspectRatio);
            width = maxWidth;
        } else {
            width = (int) Math.ceil(aspectRatio * maxHeight);
            height = maxHeight;
        }

        return (float) width / (float) getPrintWidth();
    }

    @Override
    public Object clone() {
        // Delegates to ObjectUtils.copy, so how deep the copy goes depends on that helper.
        return ObjectUtils.copy(this);
    }

    public void decrementQuantity() {
        // No lower bound; see the quantity field.
        quantity--;
    }

    public void decrementQuantityBy(int amount) {
        quantity -= amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds the export tree for this space. Each included layer that yields output becomes one
     * entry in the layers array: a canvas holding an image, or a text node. The top-level combine
     * command places each entry by index at its layer's x1 and y1. Optional crop, JPEG conversion
     * and quality steps follow, and the whole is wrapped in a canvas of the print size.
     * productColorCode must be non-null, since it is compared with equals.
     */
    public JSONObject exportImgManip(Context context, String productColorCode, ProductType productType) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Prepare combine command for space
            JSONObject spaceCombineCommand = new JSONObject();
            spaceCombineCommand.put("name", "combine");
            StringBuilder spaceCombineCommandArgs = new StringBuilder();

            // Prepare layers' branches
            JSONArray layersJSONArray = new JSONArray();
            // Index given to the next output entry. It always equals the number of entries
            // produced so far, so the indices in the combine map match positions in
            // layersJSONArray.
            int layersNumber = 0;
            for (Layer layer : layers) {
                // Layers excluded from print add neither an entry nor a map slot.
                if (!layer.isIncludedInPrint()) {
                    continue;
                }

                switch (layer.getType()) {
                    case IMAGE: {
                        LayerImageContainer container = layer.getContainer();
                        if (container != null) {
                            // Every included IMAGE container must carry photoData here. The export
                            // refers to the uploaded copy of the photo by its URL.
                            String imageUrl = container.photoData.getUploadedImageUrl();

                            // Prepare commands for leaf
                            float[] mtxValues = new float[9];
                            container.matrix.getValues(mtxValues);
                            // Only the translation is scaled up here, while the whole matrix is
                            // scaled down below. The net effect is that translation is divided by
                            // globalScale and scale by globalScale times bitmapManagerScale.
                            // Example: scale 0.5, translation (20,10), bitmapManagerScale 0.5 and
                            // globalScale 0.25 give translation (10,5), then times 8 gives (80,40)
                            // and scale 4.
                            mtxValues[Matrix.MTRANS_X] *= container.bitmapManagerScale;
                            mtxValues[Matrix.MTRANS_Y] *= container.bitmapManagerScale;

                            Matrix finalMatrix = new Matrix();
                            finalMatrix.setValues(mtxValues);

                            float inverseScale = 1 / (globalScale * container.bitmapManagerScale);
                            finalMatrix.postScale(inverseScale, inverseScale);

                            // Apply rotation matrix
                            int rotation = BitmapRotator.normalize(ExifUtils.getOrientation(context, container.photoData));
                            // The EXIF orientation becomes a rotation about the scaled photo size.
                            // preConcat makes it apply to the source image before the user's
                            // transform, so the upright photo is what gets positioned.
                            Matrix rotationMatrix = BitmapRotator.getRotationMatrix(rotation,
                                    container.photoData.getWidth() * container.bitmapManagerScale,
                                    container.photoData.getHeight() * container.bitmapManagerScale);
                            if (rotationMatrix != null && !rotationMatrix.isIdentity()) {
                                finalMatrix.preConcat(rotationMatrix);
                            }

                            float[] finalMtxValues = new float[9];
                            // Only the 2x2 linear part goes into the affine string, with
                            // translation written as zeros. The position is carried instead by the
                            // combine map built from the mapped boundary below.
                            finalMatrix.getValues(finalMtxValues);

                            // Output the final matrix
                            String matrixString = finalMtxValues[Matrix.MSCALE_X] + "," +
                                    finalMtxValues[Matrix.MSKEW_Y] + "," +
                                    finalMtxValues[Matrix.MSKEW_X] + "," +
                                    finalMtxValues[Matrix.MSCALE_Y] + ",0,0";

                            // Apply rotation matrix to boundary of element
                            final RectF boundary;
                            // For sideways rotations the width and height swap, so the boundary
                            // matches the image as it stands after rotation.
                            if (!BitmapRotator.isSideways(rotation)) {
                                boundary = new RectF(0, 0,
                                        container.photoData.getWidth() * container.bitmapManagerScale,
                                        container.photoData.getHeight() * container.bitmapManagerScale);
                            } else {
                                boundary = new RectF(0, 0,
                                        container.photoData.getHeight() * container.bitmapManagerScale,
                                        container.photoData.getWidth() * container.bitmapManagerScale);
                            }

                            RectF finalBoundary = new RectF();
                            // mapRect gives the axis-aligned box of the transformed image; its
                            // left and top can be negative when the image is panned past the layer
                            // edge.
                            finalMatrix.mapRect(finalBoundary, boundary);

                            // %+d always prints a sign. For example, left -12.7 and top 40.2
                            // truncate toward zero to -12 and 40 and give "0=-12+40".
                            String mapArg = String.format(Locale.US, "0=%+d%+d",
                                    (int) finalBoundary.left,
                                    (int) finalBoundary.top);

                            // The layer's own size and position: the inner canvas uses the size
                            // and the space's combine map uses the position.
                            int width = layer.getWidth();
                            int height = layer.getHeight();
                            int left = layer.getX1();
                            int top = layer.getY1();

                            // Prepare combine command for image
                            JSONObject imageCombineCommand = new JSONObject();
                            JSONArray combineCommands = new JSONArray();

                            JSONObject imageAffineCommand = new JSONObject();
                            imageAffineCommand.put("name", "combine");
                            JSONObject affineCommandArgs = new JSONObject();
                            affineCommandArgs.put("map", mapArg);
                            imageAffineCommand.put("args", affineCommandArgs);
                            combineCommands.put(imageAffineCommand);
                            imageCombineCommand.put("commands", combineCommands);
                            JSONObject newLayerSettings = new JSONObject();
                            newLayerSettings.put("index", Integer.toString(layersNumber));
                            newLayerSettings.put("width", Integer.toString(width));
                            newLayerSettings.put("height", Integer.toString(height));

                            // An empty code means no background color. Otherwise everything from
                            // the fourth character on is used after "#", so a non-empty code
                            // shorter than three characters throws
                            // StringIndexOutOfBoundsException.
                            if (!productColorCode.equals("")) {
                                newLayerSettings.put("color", "#" + productColorCode.substring(3));
                            }

                            imageCombineCommand.put("settings", newLayerSettings);
                            imageCombineCommand.put("name", "canvas");

                            // Prepare image script
                            JSONObject commandsJubJSONObject = new JSONObject();

                            // Prepare image
                            JSONArray imageLayersJSONArray = new JSONArray();
                            JSONArray imageCommands = new JSONArray();

                            JSONObject imageAffineSubCommand = new JSONObject();
                            // The affine step applies matrixString to the image before the inner
                            // combine places it on the layer canvas.
                            imageAffineSubCommand.put("name", "affine");
                            JSONObject imageAffineSubCommandArgs = new JSONObject();
                            imageAffineSubCommandArgs.put("matrix", matrixString);
                            imageAffineSubCommand.put("args", imageAffineSubCommandArgs);
                            imageCommands.put(imageAffineSubCommand);
                            commandsJubJSONObject.put("commands", imageCommands);
                            commandsJubJSONObject.put("name", "image");
                            JSONObject subImageSettings = new JSONObject();
                            subImageSettings.put("uri", imageUrl);
                            subImageSettings.put("index", "0");
                            commandsJubJSONObject.put("settings", subImageSettings);
                            imageLayersJSONArray.put(commandsJubJSONObject);
                            imageCombineCommand.put("layers", imageLayersJSONArray);

                            // Put the newly created layer
                            layersJSONArray.put(imageCombineCommand);
                            // Each output layer adds "index=+left+top," to the space's combine
                            // map. The trailing comma is removed after the loop. Locale.US keeps
                            // these digits ASCII as well, like the map format above.
                            spaceCombineCommandArgs.append(String.format(Locale.US, "%d=%+d%+d,",
                                    layersNumber, left, top));
                        }

                        break;
                    }

                    // The background image is used when present, otherwise the overlay image. A
                    // layer with both exports only the background.
                    case DESIGN: {
                        // Try to get background image
                        String designEffectUrl = layer.getBackgroundImageUrl();

                        // Try to get overlay image instead
                        if (StringUtils.isBlank(designEffectUrl)) {
                            designEffectUrl = layer.getOverlayImageUrl();
                        }

                        if (StringUtils.isBlank(designEffectUrl)) {
                            // continue skips the counter update at the end of the loop, so a
                            // DESIGN layer with no image does not use up an index. IMAGE layers
                            // without a container and blank TEXT layers do not use one either,
                            // since they add nothing.
                            continue;
                        }

                        int width = layer.getWidth();
                        int height = layer.getHeight();
                        int left = layer.getX1();
                        int top = layer.getY1();

                        // Prepare combine command for leaf
                        JSONObject newLayerCombineCommand = new JSONObject();
                        JSONArray combineCommands = new JSONArray();

                        JSONObject newLayerAffineCommand = new JSONObject();
                        newLayerAffineCommand.put("name", "combine");
                        JSONObject newLayerAffineCommandArgs = new JSONObject();
                        // The design image sits at the canvas origin; the resize below makes it
                        // fill the whole layer canvas.
                        newLayerAffineCommandArgs.put("map", "0=+0+0");
                        newLayerAffineCommand.put("args", newLayerAffineCommandArgs);
                        combineCommands.put(newLayerAffineCommand);
                        newLayerCombineCommand.put("commands", combineCommands);
                        JSONObject newLayerSettings = new JSONObject();
                        newLayerSettings.put("index", Integer.toString(layersNumber));
                        newLayerSettings.put("width", Integer.toString(width));
                        newLayerSettings.put("height", Integer.toString(height));

                        // A fully transparent canvas, so only the design image shows.
                        newLayerSettings.put("color", "#00000000");

                        newLayerCombineCommand.put("settings", newLayerSettings);
                        newLayerCombineCommand.put("name", "canvas");

                        // Prepare image script
                        JSONArray imageLayersJSONArray = new JSONArray();
                        JSONObject commandsJubJSONObject = new JSONObject();
                        commandsJubJSONObject.put("name", "image");
                        JSONArray imageCommands = new JSONArray();

                        JSONObject imageAffineSubCommand = new JSONObject();
                        // Stretches the design image to exactly the layer's width and height,
                        // without keeping its aspect ratio.
                        imageAffineSubCommand.put("name", "resize");
                        JSONObject imageAffineSubCommandArgs = new JSONObject();
                        imageAffineSubCommandArgs.put("width", Integer.toString(width));
                        imageAffineSubCommandArgs.put("height", Integer.toString(height));
                        imageAffineSubCommand.put("args", imageAffineSubCommandArgs);
                        imageCommands.put(imageAffineSubCommand);
                        commandsJubJSONObject.put("commands", imageCommands);
                        JSONObject subImageSettings = new JSONObject();
                        subImageSettings.put("uri", designEffectUrl);
                        subImageSettings.put("index", 0);
                        commandsJubJSONObject.put("settings", subImageSettings);
                        imageLayersJSONArray.put(commandsJubJSONObject);
                        newLayerCombineCommand.put("layers", imageLayersJSONArray);

                        // Put the newly created layer
                        layersJSONArray.put(newLayerCombineCommand);
                        spaceCombineCommandArgs.append(String.format(Locale.US, "%d=%+d%+d,",
                                layersNumber, left, top));

                        break;
                    }

                    case TEXT: {
                        // Check if text is present
                        String text = layer.getText();
                        // Blank text produces no entry and no map slot.
                        if (StringUtils.isNotBlank(text)) {
                            int width = layer.getWidth();
                            int height = layer.getHeight();
                            int left = layer.getX1();
                            int top = layer.getY1();

                            // Prepare text script
                            JSONObject newLayer = new JSONObject();
                            JSONObject newLayerSettings = new JSONObject();
                            newLayerSettings.put("index", Integer.toString(layersNumber));
                            newLayerSettings.put("width", width);
                            newLayerSettings.put("height", height);
                            newLayerSettings.put("text", layer.getText());
                            newLayerSettings.put("color", layer.getColor());
                            newLayerSettings.put("size", layer.getFontSize());

                            Font font = layer.getFont();
                            // Without a font the key is left out.
                            if (font != null) {
                                newLayerSettings.put("font", font.getServerName());
                            }

                            // Alignment enum names are lower-cased with Locale.US so that locale
                            // case rules, such as the Turkish dotless i, cannot change the output.
                            newLayerSettings.put("verticalAlign", layer.getFontVAlignment().name().toLowerCase(Locale.US));
                            newLayerSettings.put("horizontalAlign", layer.getFontHAlignment().name().toLowerCase(Locale.US));
                            newLayerSettings.put("allowWordBreak", true);
                            newLayer.put("settings", newLayerSettings);
                            newLayer.put("name", "text");

                            // Put the newly created layer
                            layersJSONArray.put(newLayer);
                            spaceCombineCommandArgs.append(String.format(Locale.US, "%d=%+d%+d,",
                                    layersNumber, left, top));
                        }

                        break;
                    }
                }

                // Taken from the array length rather than incremented, so branches that add
                // nothing leave the index unchanged.
                layersNumber = layersJSONArray.length();
            }

            JSONArray commandsJSONArray = new JSONArray();
            JSONObject finalCombineCommandArgs = new JSONObject();

            // Append layers to the beginning of the space script
            if (spaceCombineCommandArgs.length() > 0) {
                // Drops the comma after the last entry, giving for example "0=+10+20,1=+0+0". When
                // no layer produced output the map is an empty string.
                spaceCombineCommandArgs.deleteCharAt(spaceCombineCommandArgs.length() - 1);
            }
            finalCombineCommandArgs.put("map", spaceCombineCommandArgs.toString());
            spaceCombineCommand.put("args", finalCombineCommandArgs);

            // Append layers
            commandsJSONArray.put(spaceCombineCommand);

            // Crop to final output, only if one of the final coordinates is not 0
            if (hasFinalCoordinates()) {
                JSONObject newLayerCropCommand = new JSONObject();
                newLayerCropCommand.put("name", "crop");

                JSONObject newLayerCropCommandArgs = new JSONObject();
                newLayerCropCommandArgs.put("x1", finalX1);
                newLayerCropCommandArgs.put("x2", finalX2);
                newLayerCropCommandArgs.put("y1", finalY1);
                newLayerCropCommandArgs.put("y2", finalY2);
                newLayerCropCommand.put("args", newLayerCropCommandArgs);

                // Put the newly created layer
                commandsJSONArray.put(newLayerCropCommand);
            }

            // Convert images of the non-apparel templates to JPEG at full quality
            if (ProductUtils.isNonApparel(productType)) {
                JSONObject newLayerConvertCommand = new JSONObject();
                newLayerConvertCommand.put("name", "convert");
                newLayerConvertCommand.put("index", 999);

                JSONObject newLayerCropCommandArgs = new JSONObject();
                newLayerCropCommandArgs.put("format", "jpg");
                newLayerConvertCommand.put("args", newLayerCropCommandArgs);

                commandsJSONArray.put(newLayerConvertCommand);

                JSONObject newLayerQualityCommand = new JSONObject();
                newLayerQualityCommand.put("name", "quality");

                JSONObject newQualityCommandArgs = new JSONObject();
                newQualityCommandArgs.put("value", 100);
                newLayerQualityCommand.put("args", newQualityCommandArgs);

                commandsJSONArray.put(newLayerQualityCommand);
            }

            // Assemble the space canvas
            jsonObject.put("commands", commandsJSONArray);
            JSONObject canvasSettings = new JSONObject();
            // The outer canvas takes its size from the DESIGN layer through printWidth and
            // printHeight, so a space with no DESIGN layer exports a 0x0 canvas.
            canvasSettings.put("width", Integer.toString(printWidth));
            canvasSettings.put("height", Integer.toString(printHeight));

            // Same color rule as for image canvases above.
            if (!productColorCode.equals("")) {
                canvasSettings.put("color", "#" + productColorCode.substring(3));
            }

            jsonObject.put("settings", canvasSettings);
            jsonObject.put("name", "canvas");

            jsonObject.put("layers", layersJSONArray);
        } catch (JSONException e) {
            // The exception is only printed, and the partly built object is still returned.
            e.printStackTrace();
        }

        return jsonObject;
    }

    public int getDefaultRotation() {
        return defaultRotation;
    }

    public String getDescription() {
        return description;
    }

    public Layer getFirstImageLayer() {
        // Selection among several image layers is left to Layer.findByType.
        return Layer.findByType(layers, LayerType.IMAGE);
    }

    public float getGlobalScale() {
        return globalScale;
    }

    public String getId() {
        return id;
    }

    public int getImageLayersCount() {
        // Counts IMAGE layers whether or not they hold a photo.
        int n = 0;
        for (Layer layer : layers) {
            if (layer.getType() == LayerType.IMAGE) {
                n++;
            }
        }

        return n;
    }

    public int getIndex() {
        return index;
    }

    public Layer getLayerById(String layerId) {
        // A null id returns null rather than matching a layer whose id is null.
        if (layerId == null) {
            return null;
        }

        for (Layer layer : layers) {
            // Matching ignores case; the first layer in z-order wins if ids repeat.
            if (layerId.equalsIgnoreCase(layer.getId())) {
                return layer;
            }
        }

        return null;
    }

    /**
     * Design layer holding the background image
     */
    public Layer getLayerHoldingBackgroud() {
        // Returns the lowest DESIGN layer in z-order with a non-blank background URL, or null.
        for (Layer layer : layers) {
            if (layer.getType() == LayerType.DESIGN && StringUtils.isNotBlank(layer.getBackgroundImageUrl()))
                return layer;
        }

        return null;
    }

    /**
     * Design layer holding the overlay image
     */
    public Layer getLayerHoldingOverlay() {
        for (Layer layer : layers) {
            // Returns the lowest DESIGN layer in z-order with a non-blank overlay URL, or null.
            if (layer.getType() == LayerType.DESIGN && StringUtils.isNotBlank(layer.getOverlayImageUrl()))
                return layer;
        }

        return null;
    }

    public List<Layer> getLayers() {
        // Returns the space's own list, not a copy, so changes through it change this space;
        // copyLayers relies on that.
        return layers;
    }

    public List<Layer> getLayers(LayerType layerType) {
        // Builds a new list each call, keeping z-order; changing it does not affect the space.
        List<Layer> foundLayers = new ArrayList<>(layers.size());
        for (Layer layer : layers) {
            if (layer.getType() == layerType) {
                foundLayers.add(layer);
            }
        }

        return foundLayers;
    }

    public int getPrintHeight() {
        return printHeight;
    }

    public int getPrintWidth() {
        return printWidth;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getTextLayersCount() {
        int n = 0;
        for (Layer layer : layers) {
            if (layer.getType() == LayerType.TEXT) {
                n++;
            }
        }

        return n;
    }

    /**
     * @return true, if at least one image container has an image applied
     */
    public boolean hasImageApplied() {
        // Checks the container of every layer, not just IMAGE layers, and needs a photo in the
        // container, not just the container. A null layer list counts as no image.
        if (layers != null) {
            for (Layer layer : layers) {
                LayerImageContainer container = layer.getContainer();
                if (container != null && container.photoData != null) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    public void incrementQuantity() {
        quantity++;
    }

    /**
     * @return true, if the space contains text or image layers and therefore is editable
     */
    public boolean isEditable() {
        // True as soon as any IMAGE or TEXT layer exists, even if none holds content.
        return getImageLayersCount() != 0 || getTextLayersCount() != 0;
    }

    public boolean isEmpty() {
        // True when no IMAGE layer holds a container. A space with no image layers is both empty
        // and full.
        for (Layer layer : layers) {
            if (layer.getType() == LayerType.IMAGE && layer.getContainer() != null) {
                return false;
            }
        }

        return true;
    }

    public boolean isFull() {
        // True when every IMAGE layer holds a container; false as soon as one has none.
        for (Layer layer : layers) {
            if (layer.getType() == LayerType.IMAGE && layer.getContainer() == null) {
                return false;
            }
        }

        return true;
    }

    public void markTextAutomaticallyFocused() {
        textAutomaticallyFocused = true;
    }

    public void removePhoto(GenericPhoto photo) {
        if (photo != null) {
            // Clears every IMAGE layer holding this photo, not just the first. A null photo does
            // nothing.
            for (Layer layer : layers) {
                // remove the photo completely from the space so it won't be marked as full
                if (layer.getType() == LayerType.IMAGE && layer.getContainer() != null && layer.getContainer().photoData.equals(photo)) {
                    layer.setContainer(null);
                }
            }
        }
    }

    public void resetQuantity() {
        // Resets to the same default the constructors use.
        this.quantity = 1;
    }

    public void setGlobalScale(float globalScale) {
        this.globalScale = globalScale;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void stripBitmaps() {
        // Hands each container's bitmap to ObjectUtils.recycle, then drops the reference so later
        // code in this class cannot reach a recycled bitmap. The container and its matrix and
        // photoData remain.
        for (Layer layer : layers) {
            LayerImageContainer container = layer.getContainer();
            if (container != null) {
                ObjectUtils.recycle(container.bitmap);
                container.bitmap = null;
            }
        }
    }

    public JSONObject toJson() {
        // Writes the same keys the JSON constructor reads, so a round trip through
        // Space(JSONObject) keeps those fields. Print size is not written and is re-derived from
        // the DESIGN layer on reload.
        JSONObject jsonObject = new JSONObject();

        try {
            // putOpt skips a null id instead of writing a key.
            jsonObject.putOpt("Id", id);
            jsonObject.put("Index", index);
            jsonObject.put("FinalX1", finalX1);
            jsonObject.put("FinalX2", finalX2);
            jsonObject.put("FinalY1", finalY1);
            jsonObject.put("FinalY2", finalY2);
            jsonObject.put("DefaultRotation", defaultRotation);
            jsonObject.put("Description", description);
            // A null layer list leaves out the Layers key, which the JSON constructor treats the
            // same way on reload.
            if (layers != null) {
                JSONArray jsonArray = new JSONArray();
                for (Layer layer : layers) {
                    jsonArray.put(layer.toJson());
                }
                jsonObject.put("Layers", jsonArray);
            }
            jsonObject.put("GlobalScale", globalScale);
            jsonObject.put("Quantity", quantity);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public boolean wasTextAutomaticallyFocused() {
        return textAutomaticallyFocused;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor exactly. textAutomaticallyFocused is not
        // written.
        dest.writeString(id);
        dest.writeInt(index);
        dest.writeInt(finalX1);
        dest.writeInt(finalX2);
        dest.writeInt(finalY1);
        dest.writeInt(finalY2);
        dest.writeInt(defaultRotation);
        dest.writeString(description);
        // Pairs with createTypedArrayList(Layer.CREATOR) in the Parcel constructor, so each layer
        // is written through Layer's own writeToParcel.
        dest.writeTypedList(layers);
        dest.writeInt(printWidth);
        dest.writeInt(printHeight);
        dest.writeFloat(globalScale);
        dest.writeInt(quantity);
    }
}
