/*
 * Describes Flickr as a photo source: the consumer key and secret set here are passed to Flickr's
 * static login, while the authorization state, side-menu icon and logout come from the token
 * stored in preferences. Browsing goes through a navigator created for each holder.
 */
package print.io.photosource.impl.flickr;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSource;

public class FlickrPhotoSource extends DefaultPhotoSource {

    private static final long serialVersionUID = -5817010830976370480L;

    /**
     * Must be set before login, because login passes it on as an intent extra for the OAuth
     * client.
     */
    private String consumerKey;

    private String consumerSecret;

    @Override
    public PhotoSourceNavigator<FlickrPhotoSource> createPhotoSourceNavigator(PhotoSourceNavigatorHolder photoSourceHolder) {
        return new FlickrPhotoSourceNavigator(this, photoSourceHolder);
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.flickr);
    }

    @Override
    public Drawable getSelectImagesIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.icon_flickr_60);
    }

    @Override
    public int getServiceId() {
        return 19;
    }

    /**
     * Shows the logged-in icon whenever a non-blank token is stored.
     */
    @Override
    public Drawable getSideMenuIcon(Context context) {
        return (Flickr.isAuthorized(context)) ? context.getResources().getDrawable(R.drawable.icon_side_menu_ps_flickr_logged) : context.getResources()
                .getDrawable(R.drawable.icon_side_menu_ps_flickr);
    }

    @Override
    public boolean isAuthorized(Context context) {
        return Flickr.isAuthorized(context);
    }

    @Override
    public boolean isVisibleInSideMenu() {
        return true;
    }

    @Override
    public void login(Activity activity, PhotoSource.AuthorizationCompleteCallback callback) {
        Flickr.authorize(activity, callback, consumerKey, consumerSecret);
    }

    @Override
    public void logout(Activity activity) {
        // Removes the stored token, secret, user id and username.
        Flickr.logout(activity);
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }
}
