/*
 * Runs a three-legged OAuth login against the Flickr API in a WebView and issues signed Flickr
 * REST calls for photosets and the user's photos. authorize stores a pending callback in a static
 * field and starts this activity. onCreate then fetches a request token, parseRequestToken loads
 * the authorize page, and the intercepted callback URL goes to dealWithResponse. That method
 * trades the verifier for an access token, which finishAuthorizationProcess saves to preferences.
 * The static client and callback are shared between the static REST helpers and the activity
 * instance, whose steps rewrite the client's token and secret in turn.
 */
package print.io.photosource.impl.flickr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import print.io.photosource.PhotoSource;
import print.io.superactivities.SuperActivity;

import unnamed.OAuthRestClient;
import unnamed.OAuthRestClient.Callback;
import unnamed.OAuthRestClient.HttpMethod;
import unnamed.Logger;
import unnamed.PreferencesHelper;
import unnamed.ServerUrls;
import unnamed.StringUtils;
import unnamed.UrlUtils;

@SuppressLint("SetJavaScriptEnabled")
public class Flickr extends SuperActivity {

    /**
     * Shared signing client, built lazily by getAsyncRestClient or replaced in onCreate; its token
     * and secret move from the request token to the access token as login proceeds.
     */
    private static OAuthRestClient asyncRestClient;

    /**
     * Pending login result; every path that ends the login calls it and then sets it to null, so
     * it fires at most once per authorize call.
     */
    private static PhotoSource.AuthorizationCompleteCallback onAuthorizationComplete;

    private WebView webView;

    /**
     * Fetches one page of a photoset's photos; the extras ask Flickr to add original format,
     * original dimensions and original URL to each photo entry.
     */
    protected static void asyncGetAlbumPhotos(String albumId, int page, int numberItemsPerPage, final Context context,
            Callback asyncCallback, String consumerKey, String consumerSecret) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("method", "flickr.photosets.getPhotos"));
        params.add(new BasicNameValuePair("format", "json"));
        // With nojsoncallback=1 Flickr returns bare JSON instead of wrapping it in a function
        // call.
        params.add(new BasicNameValuePair("nojsoncallback", "1"));
        params.add(new BasicNameValuePair("photoset_id", albumId));
        params.add(new BasicNameValuePair("page", Integer.toString(page)));
        params.add(new BasicNameValuePair("per_page", Integer.toString(numberItemsPerPage)));
        params.add(new BasicNameValuePair("media", "photos"));
        params.add(new BasicNameValuePair("extras", "original_format,o_dims,url_o"));

        // If no token is stored yet, this can start the login activity, and the client may still
        // be null; the request then reports failure.
        requestRest(context, params, asyncCallback, consumerKey, consumerSecret);
    }

    /**
     * Funnels every REST helper through the shared client; when no client exists yet the callback
     * gets (false, null) at once, so callers are not left waiting.
     */
    private static void requestRest(Context context, List<NameValuePair> params, Callback asyncCallback, String consumerKey,
            String consumerSecret) {
        OAuthRestClient client = getAsyncRestClient(context, consumerKey, consumerSecret);
        if (client != null) {
            client.request(HttpMethod.POST, "https://api.flickr.com/services/rest/", params, asyncCallback);
        } else {
            asyncCallback.onRequestComplete(false, null);
        }
    }

    protected static void asyncGetAlbumsList(int page, int numberItemsPerPage, final Context context,
            Callback asyncCallback, String consumerKey, String consumerSecret) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("method", "flickr.photosets.getList"));
        params.add(new BasicNameValuePair("format", "json"));
        params.add(new BasicNameValuePair("nojsoncallback", "1"));
        params.add(new BasicNameValuePair("page", Integer.toString(page)));
        params.add(new BasicNameValuePair("per_page", Integer.toString(numberItemsPerPage)));

        requestRest(context, params, asyncCallback, consumerKey, consumerSecret);
    }

    /**
     * Searches the photos of the signed-in user, since Flickr resolves user_id "me" to the caller
     * of the signed request.
     */
    protected static void asyncGetPhotos(int page, int numberItemsPerPage, final Context context, Callback asyncCallback,
            String consumerKey, String consumerSecret) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("method", "flickr.photos.search"));
        params.add(new BasicNameValuePair("format", "json"));
        params.add(new BasicNameValuePair("nojsoncallback", "1"));
        params.add(new BasicNameValuePair("user_id", "me"));
        params.add(new BasicNameValuePair("page", Integer.toString(page)));
        params.add(new BasicNameValuePair("per_page", Integer.toString(numberItemsPerPage)));
        params.add(new BasicNameValuePair("media", "photos"));
        params.add(new BasicNameValuePair("extras", "original_format,o_dims,url_o"));

        requestRest(context, params, asyncCallback, consumerKey, consumerSecret);
    }

    /**
     * startActivity returns before the activity is created, so assigning the callback after it
     * still makes it visible to onCreate and the later steps; key and secret travel as intent
     * extras.
     */
    protected static void authorize(Context context, final PhotoSource.AuthorizationCompleteCallback authorizationCompleteCallback,
            String consumerKey, String consumerSecret) {
        Intent intent = new Intent(context, Flickr.class);
        intent.putExtra("CONSUMER_KEY", consumerKey);
        intent.putExtra("CONSUMER_SECRET", consumerSecret);

        context.startActivity(intent);
        onAuthorizationComplete = authorizationCompleteCallback;
    }

    /**
     * Each getter reads one preference key and returns null when the key is absent.
     */
    protected static String getAccessToken(Context context) {
        return PreferencesHelper.getPreferences(context).getString("com.picture.app.prefs.flickr_token", null);
    }

    protected static String getAccessTokenSecret(Context context) {
        return PreferencesHelper.getPreferences(context).getString("com.picture.app.prefs.flickr_token_secret", null);
    }

    protected static String getUserNsid(Context context) {
        return PreferencesHelper.getPreferences(context).getString("com.picture.app.prefs.flickr_user_nsid", null);
    }

    protected static String getUsername(Context context) {
        return PreferencesHelper.getPreferences(context).getString("com.picture.app.prefs.flickr_username", null);
    }

    /**
     * Only checks that a non-blank token is stored; the token is not validated with the server.
     */
    protected static boolean isAuthorized(Context context) {
        return StringUtils.isNotBlank(getAccessToken(context));
    }

    protected static void logout(Context context) {
        SharedPreferences preferences = PreferencesHelper.getPreferences(context);
        preferences.edit().remove("com.picture.app.prefs.flickr_username").commit();
        preferences.edit().remove("com.picture.app.prefs.flickr_user_nsid").commit();
        preferences.edit().remove("com.picture.app.prefs.flickr_token_secret").commit();
        preferences.edit().remove("com.picture.app.prefs.flickr_token").commit();
    }

    /**
     * With a stored token the client is built at once. Without one, login starts and this call
     * returns null; the client is created only when that login reports success and not cancel, so
     * a later call can use it.
     */
    private static OAuthRestClient getAsyncRestClient(final Context context, final String consumerKey, final String consumerSecret) {
        if (asyncRestClient == null) {
            if (asyncRestClient == null) {
                SharedPreferences preferences = PreferencesHelper.getPreferences(context);
                String accessToken = preferences.getString("com.picture.app.prefs.flickr_token", null);
                String accessSecret = preferences.getString("com.picture.app.prefs.flickr_token_secret", null);

                if (accessToken == null) {
                    authorize(context, new PhotoSource.AuthorizationCompleteCallback() {

                        @Override
                        public void call(boolean cancel, boolean success, String userName) {
                            if (!cancel && success) {
                                SharedPreferences preferences = PreferencesHelper.getPreferences(context);
                                String accessToken = preferences.getString("com.picture.app.prefs.flickr_token", null);
                                String accessSecret = preferences.getString("com.picture.app.prefs.flickr_token_secret", null);
                                asyncRestClient = new OAuthRestClient(consumerKey, consumerSecret, accessToken, accessSecret);
                            }
                        }
                    }, consumerKey, consumerSecret);
                } else {
                    asyncRestClient = new OAuthRestClient(consumerKey, consumerSecret, accessToken, accessSecret);
                }
            }
        }

        return asyncRestClient;
    }

    /**
     * Handles the callback URL, which carries oauth_token and oauth_verifier. The verifier is
     * exchanged at the access_token endpoint, and the reply (null on failure) goes to
     * finishAuthorizationProcess. Any other URL ends the login as a failure, with the URL text in
     * place of a user name.
     */
    private void dealWithResponse(Uri uri) {

        if (uri != null && uri.toString().startsWith("http://x-oauthflow-flickr")) {

            Callback asyncCallback = new Callback() {

                @Override
                public void onRequestComplete(boolean success, String responseString) {
                    Flickr.this.finishAuthorizationProcess(success ? responseString : null);
                }
            };

            String oauthToken = uri.getQueryParameter("oauth_token");
            String oauthVerifier = uri.getQueryParameter("oauth_verifier");

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("oauth_verifier", oauthVerifier));

            // The client keeps the request-token secret set in parseRequestToken, which together
            // with this token signs the exchange.
            asyncRestClient.setToken(oauthToken);
            asyncRestClient.request(HttpMethod.POST, "https://www.flickr.com/services/oauth/access_token", params, asyncCallback);
        } else {
            if (onAuthorizationComplete != null) {
                onAuthorizationComplete.call(false, false, uri.toString());
                onAuthorizationComplete = null;
            }
            this.finish();
        }
    }

    /**
     * Parses a form-style reply such as
     * "fullname=A&oauth_token=t1&oauth_token_secret=s1&user_nsid=n1&username=u1", splitting on &
     * and then on =. Pieces without = or with an empty value are skipped, values are not
     * URL-decoded, and "a=b=c" stores "b". Success means only that a reply arrived.
     */
    private void finishAuthorizationProcess(String responseString) {
        boolean success = (responseString != null);
        String userName = null;

        if (responseString != null) {
            Bundle savedParams = new Bundle();
            String[] tokens = responseString.split("&");

            for (String token : tokens) {
                if (token != null && token.contains("=")) {
                    String[] kav = token.split("=");
                    if (kav.length > 1) {
                        savedParams.putString(kav[0], kav[1]);
                    }

                }
            }

            // The callback receives the full name, while the username key is what gets stored.
            userName = savedParams.getString("fullname");

            String token = savedParams.getString("oauth_token");
            String secret = savedParams.getString("oauth_token_secret");

            String userNsid = savedParams.getString("user_nsid");
            String username = savedParams.getString("username");

            // A key missing from the reply is put as null, which SharedPreferences treats as
            // removing it.
            saveAccessToken(token);
            saveAccessTokenSecret(secret);
            saveUserNsid(userNsid);
            saveUsername(username);
            // From here on the shared client signs REST calls with the access token.
            asyncRestClient.setToken(token);
            asyncRestClient.setTokenSecret(secret);
        }

        if (onAuthorizationComplete != null) {
            onAuthorizationComplete.call(false, success, userName);
            onAuthorizationComplete = null;
        }
        this.finish();
    }

    /**
     * Continues only when the reply has oauth_callback_confirmed=true. It then puts the request
     * token and secret into the client and opens the authorize page for that token. Any other
     * reply, including null, reports failure with the raw reply and finishes.
     */
    private void parseRequestToken(String requestTokenResponse) {
        boolean openInBrowser = false;
        if (requestTokenResponse != null) {
            Bundle savedParams = new Bundle();
            String[] tokens = requestTokenResponse.split("&");

            for (String token : tokens) {
                if (token != null && token.contains("=")) {
                    String[] kav = token.split("=");
                    if (kav.length > 1) {
                        savedParams.putString(kav[0], kav[1]);
                    }

                }
            }

            boolean isConfirmed = "true".equals(savedParams.getString("oauth_callback_confirmed"));

            if (isConfirmed) {
                String token = savedParams.getString("oauth_token");
                String secreat = savedParams.getString("oauth_token_secret");

                asyncRestClient.setToken(token);
                asyncRestClient.setTokenSecret(secreat);

                Bundle params = new Bundle();
                params.putString("oauth_token", token);

                String url = null;
                try {
                    url = UrlUtils.buildUrl("https://www.flickr.com/services/oauth/authorize", params);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // With no access token stored, the cache, history and cookies are cleared so the
                // sign-in page does not reuse an earlier web session.
                if (StringUtils.isBlank(Flickr.this.getAccessToken(this))) {
                    webView.clearCache(true);
                    webView.clearHistory();
                    PreferencesHelper.clearCookies(this);
                }

                webView.loadUrl(ServerUrls.resolve(url));
                // The WebView becomes the content only now, after a request token exists.
                setContentView(webView);
                openInBrowser = true;
            }
        }

        if (!openInBrowser) {
            if (onAuthorizationComplete != null) {
                onAuthorizationComplete.call(false, false, requestTokenResponse);
                onAuthorizationComplete = null;
            }
            this.finish();
        }
    }

    /**
     * Each save writes its key synchronously with commit.
     */
    private void saveAccessToken(String accessToken) {
        PreferencesHelper.getPreferences(this).edit().putString("com.picture.app.prefs.flickr_token", accessToken).commit();
    }

    private void saveAccessTokenSecret(String accessSecret) {
        PreferencesHelper.getPreferences(this).edit().putString("com.picture.app.prefs.flickr_token_secret", accessSecret).commit();
    }

    private void saveUserNsid(String userNsid) {
        PreferencesHelper.getPreferences(this).edit().putString("com.picture.app.prefs.flickr_user_nsid", userNsid).commit();
    }

    private void saveUsername(String username) {
        PreferencesHelper.getPreferences(this).edit().putString("com.picture.app.prefs.flickr_username", username).commit();
    }

    /**
     * Pressing back reports a cancel, passed as (true, false, null).
     */
    @Override
    public void onBackPressed() {
        if (onAuthorizationComplete != null) {
            onAuthorizationComplete.call(true, false, null);
            onAuthorizationComplete = null;
        }
        super.onBackPressed();
    }

    /**
     * Replaces the shared client with one built from the intent's consumer key and secret plus any
     * stored token. It then asks for a request token, giving the callback URL that
     * shouldOverrideUrlLoading later matches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferencesHelper.getPreferences(this);
        String accessToken = preferences.getString("com.picture.app.prefs.flickr_token", null);
        String accessSecret = preferences.getString("com.picture.app.prefs.flickr_token_secret", null);

        asyncRestClient = new OAuthRestClient(getIntent().getStringExtra("CONSUMER_KEY"), getIntent().getStringExtra("CONSUMER_SECRET"),
                accessToken, accessSecret);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {

            // Any page load error ends the login as a failure, with the error description passed
            // to the callback.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.logError(Flickr.class, "Error:" + errorCode + ":" + description + ":" + failingUrl);

                if (onAuthorizationComplete != null) {
                    onAuthorizationComplete.call(false, false, description);
                    onAuthorizationComplete = null;
                }
                Flickr.this.finish();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The OAuth callback URL is handled here instead of being loaded
                if (url.startsWith("http://x-oauthflow-flickr")) {
                    dealWithResponse(Uri.parse(url));
                } else {
                    view.loadUrl(url);
                }
                // Returning true stops the WebView's own load; URLs other than the callback URL
                // are loaded explicitly on the line above.
                return true;
            }
        });

        // A successful request-token reply continues in parseRequestToken; a failure ends the
        // login, passing the reply to the callback.
        Callback asyncCallback = new Callback() {

            @Override
            public void onRequestComplete(boolean success, String responseString) {
                if (success) {
                    parseRequestToken(responseString);
                } else {
                    if (onAuthorizationComplete != null) {
                        onAuthorizationComplete.call(false, false, responseString);
                        onAuthorizationComplete = null;
                    }
                    Flickr.this.finish();
                }
            }
        };

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("oauth_callback", "http://x-oauthflow-flickr"));

        asyncRestClient.request(HttpMethod.POST, "https://www.flickr.com/services/oauth/request_token", params, asyncCallback);
    }

}
