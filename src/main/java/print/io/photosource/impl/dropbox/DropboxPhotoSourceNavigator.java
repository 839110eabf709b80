/*
 * Browses Dropbox for the generic navigator by turning one folder listing into grid items.
 * onLoadMedia picks the folder's stored metadata URL, or null when no folder is given.
 * getDropboxPath sends that URL through Dropbox.asyncGetPath with the source's consumer key and
 * secret, then waits on an AsyncLoadMediaResult that the request callback fills. The callback
 * parses the JSON contents array, keeps folders and files with thumbnails and image extensions,
 * and builds Dropbox API URLs for each. Photos produced here are marked as not publicly
 * accessible, and the back entry is a DropboxBackItem.
 */
package print.io.photosource.impl.dropbox;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.R;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.AsyncLoadMediaResult;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator;
import print.io.photosource.defaultgenericimpl.items.BackItem;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Item;
import print.io.photosource.defaultgenericimpl.items.Photo;
import print.io.piopublic.PhotoData;

import unnamed.OAuthRestClient;

class DropboxPhotoSourceNavigator extends DefaultPhotoSourceNavigator<DropboxPhotoSource> {

    public DropboxPhotoSourceNavigator(final DropboxPhotoSource photoSource, final PhotoSourceNavigatorHolder holder) {
        super(photoSource, holder);
    }

    /**
     * The request completes asynchronously. The callback stores items or a message in result and
     * calls ready() on every outcome; waitOnResult then supplies this method's return value.
     */
    private LoadMediaResult getDropboxPath(final String path) {
        final AsyncLoadMediaResult result = new AsyncLoadMediaResult();
        Dropbox.asyncGetPath(this.activity, path,
                new OAuthRestClient.RequestCallback() {

                    @Override
                    public void onRequestComplete(final boolean success, final String responseStr) {
                        // A failed request sets no items, only a "please try again" message.
                        if (success) {
                            final List<Item> items = new ArrayList<Item>();
                            // Extensions are matched with endsWith against the lowercased path, so
                            // "IMG.JPG" passes as jpg.
                            final List<String> photoExtensions = Arrays.asList("jpg", "jpeg", "png", "bmp");
                            try {
                                final JSONObject response = new JSONObject(responseStr);

                                // optString returns an empty string when there is no error key, so
                                // an empty value means the listing succeeded. Otherwise the error
                                // text is shown in a toast, and the still-empty item list is set
                                // below.
                                final String error = response.optString("error");
                                if (error.length() == 0) {
                                    final JSONArray contents = response.optJSONArray("contents");
                                    // A missing contents array, or a null entry within it, is
                                    // skipped rather than treated as an error.
                                    if (contents != null) {
                                        final int count = contents.length();
                                        for (int i = 0; i < count; ++i) {
                                            final JSONObject content = contents.optJSONObject(i);
                                            if (content != null) {
                                                // optBoolean defaults to false, so entries lacking
                                                // both keys are dropped by the next test.
                                                final boolean isDir = content.optBoolean("is_dir");
                                                final boolean hasThumb = content.optBoolean("thumb_exists");
                                                // only folders and items with thumbnails are displayed
                                                if (isDir || hasThumb) {
                                                    final String fullPath = content.optString("path");

                                                    // get file name
                                                    final String fileName = fullPath.substring(fullPath
                                                            .lastIndexOf("/") + 1);

                                                    // replace by url escape symbols
                                                    final String fullPathEscaped = fullPath.replace(" ", "%20")
                                                            .replace("[", "%5B").replace("]", "%5D");

                                                    // folder
                                                    if (isDir) {
                                                        final String path = String
                                                                .format("https://api.dropbox.com/1/metadata/dropbox%s",
                                                                        fullPathEscaped);
                                                        items.add(new DropboxFolder(fileName, path));
                                                    }
                                                    // photo
                                                    else if (hasThumb) {
                                                        // only photos with supported extensions should be displayed
                                                        final String fullPathLower = fullPath.toLowerCase(Locale.US);
                                                        boolean validPhotoExtension = false;
                                                        for (final String photoExtension : photoExtensions) {
                                                            if (fullPathLower.endsWith(photoExtension)) {
                                                                validPhotoExtension = true;
                                                                break;
                                                            }
                                                        }
                                                        if (validPhotoExtension) {
                                                            final String imageUrl = String.format(
                                                                    "https://api-content.dropbox.com/1/files/dropbox%s",
                                                                    fullPathEscaped);

                                                            // build thumbnail url
                                                            final String thumbnailUrl = String.format(
                                                                    "https://api-content.dropbox.com/1/thumbnails/auto%s?size=m",
                                                                    fullPathEscaped);

                                                            items.add(new DropboxPhoto(imageUrl, thumbnailUrl, fileName));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    Toast.makeText(DropboxPhotoSourceNavigator.this.activity, error, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (final JSONException e) {
                                // On malformed JSON the stack trace is printed, and any items
                                // built before the failure are still set below.
                                e.printStackTrace();
                            }
                            // Also reached after a toasted error, in which case the list is empty.
                            result.setItems(items);
                        } else {
                            result.setMessage(DropboxPhotoSourceNavigator.this.activity
                                    .getString(R.string.please_try_again));
                        }
                        // Called after both the success and failure branches, so the waiting
                        // caller receives the result.
                        result.ready();
                    }

                }, this.photoSource.getConsumerKey(), this.photoSource.getConsumerSecret());
        return result.waitOnResult();
    }

    @Override
    protected BackItem createBackItem() {
        return new DropboxBackItem();
    }

    @Override
    public PhotoData createPhotoData(final Photo photo) {
        final PhotoData photoData = super.createPhotoData(photo);
        // The Dropbox URLs carry no token of their own; the photo source appends access_token when
        // it opens a download connection.
        photoData.setImageUrlPubliclyAccessible(false);
        return photoData;
    }

    @Override
    protected LoadMediaResult onLoadMedia(final Folder folder, final int pageNumber, final int imagesPerPage) {
        // A null folder requests a listing with a null path. Any other folder is cast to
        // DropboxFolder, so it must be one that this navigator's listings created.
        return folder == null ? this.getDropboxPath(null) : this.getDropboxPath(((DropboxFolder) folder).getPath());
    }

}
