/*
 * Runs in the background to upload the photos of each cart item and attaches the resulting image
 * entries to the matching order items. The constructor counts the progress steps and seeds a cache
 * of local-to-uploaded URLs. doInBackground then walks the cart, and buildImages resolves each
 * image layer to a remote URL before building one image entry per space quantity. Each step calls
 * publishProgress, and on the UI thread that reaches the listener through onProgressUpdate. The
 * task returns the order item list, or null if anything fails or the task is cancelled.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.CustomizeProduct;
import print.io.beans.GenericPhoto;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.Space;
import print.io.beans.productvariants.Image;
import print.io.beans.productvariants.OrderItem;
import print.io.piopublic.ProductType;
import print.io.piopublic.Screen;

public class ImageUploadTask extends AsyncTask<String, Void, List<OrderItem>> {

    private static final Logger log = new Logger(ImageUploadTask.class);

    private Context context;
    private List<CartItem> cartItems;
    private List<OrderItem> orderItems;

    private UploadListener listener;
    /**
     * Maps a photo's local image URL to its uploaded URL, so the same local image is uploaded only
     * once per task.
     */
    private Map<String, String> uploadedUrls;

    /**
     * Counts finished steps: one for each image layer, whether it was uploaded, reused or already
     * public, plus one for each product preview.
     */
    private int completedCount;
    /**
     * Made up of every image layer count plus one for each cart item customized on the product
     * screen. For example, items with 3 layers (product screen) and 2 layers (other screen) give 3
     * + 1 + 2 = 6.
     */
    private int totalCount;

    /**
     * Order items returned by the task; photo prints add one copy for each space.
     */
    private List<OrderItem> resultItems;

    public ImageUploadTask(Context context, List<CartItem> cartItems, List<OrderItem> orderItems) {
        this.context = context;
        this.cartItems = cartItems;
        this.orderItems = orderItems;

        buildUploadedUrlMap();

        totalCount = 0;

        for (CartItem cartItem : cartItems) {
            totalCount += cartItem.getCustomizeProduct().getTotalImageLayersCount();
            // Adds the one progress step for the product preview image that buildImages handles
            // for these items.
            if (ProductUtils.getScreen(ProductUtils.getProductTypeFromContext(context, cartItem.getProductId())) == Screen.CUSTOMIZE_PRODUCT) {
                totalCount += 1;
            }
        }

        resultItems = new ArrayList<OrderItem>();
    }

    /**
     * Expects orderItems to match cartItems index by index and to be at least as long. It returns
     * the collected list, an empty list when there is nothing to upload, or null when an image
     * could not be resolved, the task was cancelled or any exception was caught.
     */
    protected List<OrderItem> uploadAll(String... params) {
        // Fires a first progress update before any work, so the listener gets 0 of total at once.
        publishProgress(new Void[0]);

        try {
            if (totalCount == 0) {
                return resultItems;
            }

            for (int i = 0; i < cartItems.size(); i++) {
                CartItem cartItem = cartItems.get(i);
                OrderItem orderItem = orderItems.get(i);

                // A photo print becomes one order item per space, each with that space's quantity.
                // Other products keep their single order item.
                if (ProductUtils.isPhotoPrint(ProductUtils.getProductTypeFromContext(context, cartItem.getProductId()))) {
                    for (Space space : cartItem.getCustomizeProduct().getSpaces()) {
                        try {
                            // Works on a clone narrowed to one space, so buildImages sees only
                            // that space and the cart item's own product is left unchanged.
                            CustomizeProduct pcopy = (CustomizeProduct) cartItem.getCustomizeProduct().clone();

                            int quantity = space.getQuantity();
                            pcopy.setSingleSpace(space);

                            List<Image> images = buildImages(pcopy, cartItem);

                            if (images == null) {
                                // A null from buildImages stops the whole task; items already
                                // collected are not returned.
                                return null;
                            }

                            OrderItem copy = new OrderItem(quantity, orderItem.getSku(),
                                    orderItem.getTemplateName(), orderItem.getShipCarrierMethodId());
                            copy.setImages(images);
                            this.resultItems.add(copy);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    List<Image> images = buildImages(cartItem.getCustomizeProduct(), cartItem);
                    if (images == null) {
                        return null;
                    }
                    // The caller's order item is updated in place and then added to the result.
                    orderItem.setImages(images);
                    this.resultItems.add(orderItem);
                }
            }
        } catch (Exception e) {
            log.info("An error has occurred while uploading images.", e);
            ErrorReporter.report(context, e, "Error while uploading images");
            return null;
        }

        return resultItems;
    }

    /**
     * Returns null on cancellation, on an image layer with no container or photo data, or when an
     * upload fails after its retries. For each space it lists one Image for each unit of quantity,
     * all sharing the same manipulation JSON, and may add one extra canvas Image for throw
     * pillows.
     */
    private List<Image> buildImages(CustomizeProduct product, CartItem cartItem) {
        List<Image> images = new ArrayList<Image>();
        boolean firstImage = true;

        for (Space space : product.getSpaces()) {
            for (Layer layer : space.getLayers()) {
                // Cancellation is checked before each layer, so a cancelled task stops between
                // uploads.
                if (isCancelled()) {
                    return null;
                }

                if (layer.getType() != Layer.LayerType.IMAGE) {
                    continue;
                }

                // upload to S3
                LayerImageContainer imageContainer = layer.getContainer();
                if (imageContainer == null) {
                    log.error("layer.container == null");
                    return null;
                }

                GenericPhoto photoData = imageContainer.photoData;
                if (photoData == null) {
                    log.error("layer.container.photoData == null");
                    return null;
                }

                // Choices in order: a URL already uploaded is kept, a public web URL is used as it
                // is, a cached upload of the same local URL is reused, and only otherwise is the
                // file uploaded.
                if (StringUtils.isNotBlank(photoData.getUploadedImageUrl())) {
                    log.info("Image already uploaded:" + photoData.getUploadedImageUrl());
                } else if (UrlUtils.isUrl(photoData.getImageUrl()) && photoData.isImageUrlPubliclyAccessible()) {
                    photoData.setUploadedImageUrl(photoData.getImageUrl());
                    log.info("Image publicly available:" + photoData.getUploadedImageUrl());
                } else {
                    String url = uploadedUrls.get(photoData.getImageUrl());

                    if (url != null) {
                        photoData.setUploadedImageUrl(url);
                        log.info("Reusing already uploaded image:" + photoData.getUploadedImageUrl());
                    } else {
                        log.info("Uploading new image...");
                        // image has not been uploaded yet
                        String localImageUri = PhotoPathResolver.resolvePath(context, photoData);
                        UploadResult uploadResult = uploadFileWithRetry(localImageUri);
                        if (uploadResult.isSuccessful()) {
                            photoData.setUploadedImageUrl(uploadResult.getUrl());
                            // The new URL is cached by local URL so later layers with the same
                            // photo reuse it.
                            uploadedUrls.put(photoData.getImageUrl(), photoData.getUploadedImageUrl());

                            // The listener's onComplete runs once for each new upload, not once
                            // for the whole task.
                            notifyComplete();
                            log.info("Upload complete:" + uploadResult.getUrl());
                        } else {
                            log.error("Photo upload failed (" + localImageUri + ")");
                            return null;
                        }
                    }
                }

                // Counted on every path that reaches here, including reused and public images,
                // matching the layer total from the constructor.
                completedCount++;
                publishProgress(new Void[0]);
            }

            if (isCancelled()) {
                return null;
            }

            // Reset for each space; only the first space that meets the preview rule gets the
            // preview URL, and later spaces use an empty string.
            String productImageUrl = "";
            ProductType productType = ProductUtils.getProductTypeFromContext(context, cartItem.getProductId());

            // add the product preview image once, for products customized on the product screen
            if (firstImage
                    && ProductUtils.getScreen(productType) == Screen.CUSTOMIZE_PRODUCT
                    && StringUtils.isNotBlank(cartItem.getProductImage())) {
                firstImage = false;

                // A preview path with the layout-images marker is uploaded. If that upload fails,
                // the preview URL stays empty and building goes on, unlike a failed layer upload.
                String url = cartItem.getProductImage();

                // layout images made on the device are uploaded, other previews are used as they are
                if (url.contains("PIO_ProductLayoutImages")) {
                    log.info("Product Preview - Uploading image...");
                    UploadResult uploadResult = uploadFileWithRetry(url);
                    if (uploadResult.isSuccessful()) {
                        productImageUrl = uploadResult.getUrl();
                        log.info("Product Preview - Upload complete:" + uploadResult.getUrl());
                    } else {
                        log.error("Product Preview - Upload failed (" + url + ")");
                    }
                } else {
                    log.info("Product Preview - Using existing image");
                    productImageUrl = url;
                }

                // the preview counts as one progress step
                completedCount++;
                // Matches the extra step the constructor added for product-screen items.
                publishProgress(new Void[0]);
            }

            String colorHex;
            // A selected color of -2 gives an empty hex, so the canvas command below then has no
            // color setting.
            if (cartItem.getSelectedColor() == -2) {
                colorHex = "";
            } else {
                colorHex = "#" + Integer.toHexString(cartItem.getSelectedColor());
            }

            // create the image json object
            JSONObject imgObj = space.exportImgManip(context, colorHex, productType);


            // add an image to the array for each quantity
            int fileNumber = 0;
            // fileNumber restarts at 0 for each space. A quantity of 3 gives images numbered 0, 1
            // and 2, and a throw pillow canvas then gets number 3.
            for (int j = 0; j < space.getQuantity(); j++) {

                Image image = new Image(fileNumber, productImageUrl,
                        imgObj.toString(), "");
                images.add(image);
                fileNumber++;
            }

            // The size check is on the cart item's own product. For a photo-print clone this still
            // reads the original space count.
            if (productType == ProductType.THROW_PILLOWS
                    && cartItem.getCustomizeProduct().getSpaces().size() == 1) {
                log.info("Adding extra layer for Throw pillows - uploading solid background");
                images.add(new Image(fileNumber, "", createCanvasCommand(colorHex, space.getPrintWidth(), space.getPrintHeight()).toString(), ""));
            }
        }

        return images;
    }

    /**
     * Builds a canvas command with the print size and an optional fill color, plus one
     * convert-to-jpg step. It returns null if JSON building fails.
     */
    private JSONObject createCanvasCommand(String fillHex, int width, int height) {
        JSONObject command = null;

        try {
            command = new JSONObject();
            command.put("name", "canvas");
            JSONObject settings = new JSONObject();
            settings.put("height", Integer.toString(height));
            settings.put("width", Integer.toString(width));
            // The hex starts with a '#', so substring(3) removes the '#' and two alpha digits. For
            // example, "#ff112233" gives "#112233".
            if (!fillHex.equals("")) {
                // remove alpha channel
                settings.put("color", "#" + fillHex.substring(3));
            }
            command.put("settings", settings);
            JSONArray commands = new JSONArray();
            JSONObject convert = new JSONObject();
            convert.put("name", "convert");
            convert.put("index", 999);
            JSONObject convertArgs = new JSONObject();
            convertArgs.put("format", "jpg");
            convert.put("args", convertArgs);
            commands.put(convert);
            command.put("commands", commands);
        } catch (JSONException e) {
            e.printStackTrace();
            command = null;
        }

        return command;
    }

    /**
     * Makes up to three upload attempts with a one-second pause after each failure. It returns the
     * last result, which may still be a failure.
     */
    private UploadResult uploadFileWithRetry(String path) {
        log.info("Uploading file... (URL: " + path + ")");

        int count = 0;
        int max_tries = 3;
        UploadResult uploadResult = null;

        while (count++ < max_tries) {
            uploadResult = uploadToS3(path);

            if (uploadResult.isSuccessful()) {
                log.info("File has been uploaded successfully");
                break;
            }

            // A missing file will not appear on retry, so the loop stops at once.
            if (uploadResult.getStatus() == UploadStatus.UPLOAD_FAILED_FILE_DOES_NOT_EXIST) {
                break;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Ignore exception here
            }
        }

        return uploadResult;
    }

    /**
     * Builds a fresh S3 client for each call, puts the file under a new key and returns a
     * presigned GET URL. Any exception during the upload gives UPLOAD_FAILED with no URL.
     */
    private static UploadResult uploadToS3(String path) {
        UploadResult uploadResult = new UploadResult(UploadStatus.UPLOAD_FAILED);

        File file = new File(path);
        // A missing file is reported with its own status so that the retry loop can stop early.
        if (!file.exists()) {
            uploadResult.setStatus(UploadStatus.UPLOAD_FAILED_FILE_DOES_NOT_EXIST);

            return uploadResult;
        }

        try {

            BasicAWSCredentials myCredentials = new BasicAWSCredentials(
                    CredentialsHolder.Credentials.getAccessKey(),
                    CredentialsHolder.Credentials.getSecretKey());

            AmazonS3Client s3 = new AmazonS3Client(myCredentials);
            s3.setEndpoint(ServerUrls.resolve("https://s3.amazonaws.com"));

            Calendar cal = Calendar.getInstance();
            // The key joins the current time in milliseconds, the device serial and a random
            // number, so repeated uploads of one file get different keys.
            String filename = cal.getTimeInMillis() + Build.SERIAL
                    + Math.random() + ".jpg";

            PutObjectRequest por = new PutObjectRequest(
                    "printio-api", filename, file);

            s3.putObject(por);

            ResponseHeaderOverrides override = new ResponseHeaderOverrides();
            override.setContentType("image/jpeg");

            GeneratePresignedUrlRequest generatePresignedUrlRequest = new GeneratePresignedUrlRequest(
                    "printio-api", filename);
            // The same calendar already gave the key's time, so the presigned URL expires 120 days
            // after that time. The response content type is set to image/jpeg.
            cal.add(Calendar.DAY_OF_YEAR, 120);
            generatePresignedUrlRequest.setExpiration(new Date(cal
                    .getTimeInMillis()));
            generatePresignedUrlRequest.setResponseHeaders(override);

            URL myURL = s3.generatePresignedUrl(generatePresignedUrlRequest);

            uploadResult.setUrl(myURL.toString());
            uploadResult.setStatus(UploadStatus.UPLOAD_SUCCESSFUL);
        } catch(Exception e) {
            uploadResult.setStatus(UploadStatus.UPLOAD_FAILED);
        }

        return uploadResult;
    }

    /**
     * Seeds the URL cache from photos that already have an uploaded URL, so the same local image
     * elsewhere in the cart is not uploaded again. Layers that are not images or that lack a
     * container or photo data are skipped here.
     */
    private void buildUploadedUrlMap() {
        uploadedUrls = new HashMap<String, String>();

        for (CartItem cartItem : cartItems) {
            for (Space space : cartItem.getCustomizeProduct().getSpaces()) {
                for (Layer layer : space.getLayers()) {
                    if (layer.getType() != Layer.LayerType.IMAGE) {
                        continue;
                    }

                    LayerImageContainer container = layer.getContainer();
                    if (container == null) {
                        continue;
                    }
                    GenericPhoto photoData = container.photoData;

                    if (photoData == null) {
                        continue;
                    }

                    if (StringUtils.isNotBlank(photoData.getUploadedImageUrl())) {
                        uploadedUrls.put(photoData.getImageUrl(), photoData.getUploadedImageUrl());
                    }
                }
            }
        }
    }

    private void notifyProgress() {
        // Progress is reported only while completed is below total, so the last step never reaches
        // onProgress.
        if (listener != null && completedCount < totalCount) {
            listener.onProgress(completedCount, totalCount);
        }
    }

    private void notifyComplete() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    protected void onPreExecute() {

    }

    /**
     * Resets both counts, so getTotalCount and getCompletedCount read zero after a cancel.
     */
    protected void onCancelled() {
        super.onCancelled();
        totalCount = 0;
        completedCount = 0;
    }

    /**
     * The listener's onFinished is called even when the result is null, so the listener cannot
     * tell success from failure here.
     */
    protected void onPostExecute(List<OrderItem> result) {
        onUploadFinished(result);
    }

    protected void onUploadFinished(List<OrderItem> result) {
        if(listener != null) {
            listener.onFinished();
        }
    }

    protected void onProgressUpdateStep(Void... values) {
        notifyProgress();
    }

    /**
     * Called on the UI thread through the AsyncTask progress and post-execute callbacks, except
     * onComplete, which is called from the upload loop in the background.
     */
    public interface UploadListener {
        void onProgress(int completed, int total);
        void onComplete();
        void onFinished();
    }

    /**
     * Holds one upload attempt's status and, on success only, the presigned URL.
     */
    static class UploadResult {
        private UploadStatus status;
        private String url;

        public UploadResult(UploadStatus status) {
            this.status = status;
        }

        public UploadStatus getStatus() {
            return status;
        }

        public void setStatus(UploadStatus status) {
            this. status = status;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public boolean isSuccessful() {
            return status == UploadStatus.UPLOAD_SUCCESSFUL;
        }
    }

    enum UploadStatus {
        UPLOAD_SUCCESSFUL,
        UPLOAD_FAILED,
        UPLOAD_FAILED_FILE_DOES_NOT_EXIST
    }

    /**
     * Can be left null; every notification checks for null first.
     */
    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    @Override
    protected List<OrderItem> doInBackground(String... params) {
        return uploadAll(params);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        onProgressUpdateStep(values);
    }
}
