/*
 * Describes Dropbox as a photo source: its name, icons and service id, and login and logout
 * through the Dropbox helper. Login uses the consumer key and secret set on this object. The
 * source also creates the navigator that browses Dropbox folders. Before an image is downloaded,
 * the current access token is appended to the URL as an access_token parameter, and the default
 * connection logic then runs. The key and secret must be set before login or browsing, because
 * both are passed straight from these fields.
 */
package print.io.photosource.impl.dropbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.io.IOException;
import java.net.HttpURLConnection;

import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSource;

import unnamed.UrlParams;

public class DropboxPhotoSource extends DefaultPhotoSource {

    private static final long serialVersionUID = -5574565325289218557L;

    /**
     * Set only through the setters, and read by login and by the navigator on every listing
     * request.
     */
    private String consumerKey, consumerSecret;

    @Override
    public PhotoSourceNavigator<DropboxPhotoSource> createPhotoSourceNavigator(final PhotoSourceNavigatorHolder holder) {
        // Each call creates a new navigator bound to this source and the given holder.
        return new DropboxPhotoSourceNavigator(this, holder);
    }

    public String getConsumerKey() {
        return this.consumerKey;
    }

    public String getConsumerSecret() {
        return this.consumerSecret;
    }

    @Override
    public String getName(final Context context) {
        return context.getString(R.string.dropbox);
    }

    @Override
    public Drawable getSelectImagesIcon(final Context context) {
        return context.getResources().getDrawable(R.drawable.icon_dropbox_60);
    }

    @Override
    public int getServiceId() {
        return 21;
    }

    @Override
    public Drawable getSideMenuIcon(final Context context) {
        // The icon reflects login state: the "logged" variant when Dropbox.isAuthorized reports a
        // session, and the plain one otherwise.
        return this.isAuthorized(context) ? context.getResources().getDrawable(
                R.drawable.icon_side_menu_ps_dropbox_logged) : context.getResources().getDrawable(
                R.drawable.icon_side_menu_ps_dropbox);
    }

    @Override
    public boolean isAuthorized(final Context context) {
        return Dropbox.isAuthorized(context);
    }

    @Override
    public boolean isVisibleInSideMenu() {
        return true;
    }

    @Override
    public void login(final Activity activity, final PhotoSource.AuthorizationCompleteCallback callback) {
        Dropbox.authorize(activity, callback, this.consumerKey, this.consumerSecret);
    }

    @Override
    public void logout(final Activity activity) {
        Dropbox.logout(activity);
    }

    @Override
    public HttpURLConnection openConnectionForImageDownload(final Context context, String url) throws IOException {
        final Bundle parameters = new Bundle();
        // The token is fetched on each download rather than being stored in this object.
        parameters.putString("access_token", Dropbox.getAccessToken(context));
        // The bundle is appended to the URL's query before the default implementation opens the
        // connection.
        url = UrlParams.appendParams(url, parameters);
        return super.openConnectionForImageDownload(context, url);
    }

    public void setConsumerKey(final String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public void setConsumerSecret(final String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }

}
