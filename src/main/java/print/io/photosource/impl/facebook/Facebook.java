/*
 * Runs Facebook's sign-in page in a WebView and ends the login flow. authorize keeps the caller's
 * callback in a static field and starts the activity with the app id, from which onCreate builds
 * the dialog URL. The WebView client watches every navigation; when the redirect reaches the
 * callback URI, it takes the token from the URL fragment and stores it in the preferences.
 * complete then reports the outcome once and closes the screen. The other static methods read or
 * remove the stored token.
 */
package print.io.photosource.impl.facebook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import print.io.photosource.PhotoSource;
import print.io.superactivities.SuperActivity;

import unnamed.AppUtils;
import unnamed.HttpHelper;
import unnamed.ServerUrls;
import unnamed.StringUtils;

/**
 * Facebook's web sign-in (implicit OAuth 2) in a WebView; the access token from the redirect is
 * kept in the preferences.
 */
@SuppressLint("SetJavaScriptEnabled")
public class Facebook extends SuperActivity {

	/**
	 * Redirect target of the dialog; shouldOverrideUrlLoading watches for this prefix.
	 */
	static final String CALLBACK_URI = "https://www.facebook.com/connect/login_success.html";
	private static final String TOKEN = "com.picture.app.prefs.facebook_token";

	/**
	 * Static because an Intent cannot carry the callback object; it is cleared after its single
	 * call.
	 */
	private static PhotoSource.AuthorizationCompleteCallback onComplete;

	static void authorize(Context context, PhotoSource.AuthorizationCompleteCallback callback, String appId) {
		onComplete = callback;
		context.startActivity(new Intent(context, Facebook.class).putExtra("APP_ID", appId));
	}

	static String getAccessToken(Context context) {
		return AppUtils.getPreferences(context).getString(TOKEN, null);
	}

	/**
	 * A blank or missing token counts as logged out.
	 */
	static boolean isAuthorized(Context context) {
		return StringUtils.isNotBlank(getAccessToken(context));
	}

	static void logout(Context context) {
		// commit writes synchronously, so isAuthorized is false as soon as this returns.
		AppUtils.getPreferences(context).edit().remove(TOKEN).commit();
	}

	private void complete(boolean cancelled, boolean success, String message) {
		// Clearing the callback after the call stops later error or redirect events from reporting
		// a second outcome. finish still runs every time.
		if (onComplete != null) {
			onComplete.call(cancelled, success, message);
			onComplete = null;
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		complete(true, false, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				complete(false, false, description);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Pages other than the redirect load in this same WebView.
				if (!url.startsWith(CALLBACK_URI)) {
					view.loadUrl(url);
					return true;
				}
				String fragment = Uri.parse(url).getFragment();
				// The token comes back in the fragment, so prefixing "?" lets Uri parse it as a
				// query. For example, a fragment "access_token=T&expires_in=60" gives T.
				String token = fragment == null ? null : Uri.parse("?" + fragment).getQueryParameter("access_token");
				if (token != null) {
					AppUtils.getPreferences(Facebook.this).edit().putString(TOKEN, token).commit();
				}
				// A redirect without a token counts as neither cancelled nor authorized, and
				// nothing is stored.
				complete(false, token != null, null);
				return true;
			}
		});
		Bundle params = new Bundle();
		params.putString("client_id", getIntent().getStringExtra("APP_ID"));
		params.putString("redirect_uri", CALLBACK_URI);
		// The token response type asks for the token in the redirect fragment, which is why no
		// code exchange follows.
		params.putString("response_type", "token");
		params.putString("scope", "user_photos");
		AppUtils.clearCookies(this);
		webView.loadUrl(ServerUrls.resolve(HttpHelper.withParams("https://www.facebook.com/dialog/oauth", params)));
		setContentView(webView);
	}
}
