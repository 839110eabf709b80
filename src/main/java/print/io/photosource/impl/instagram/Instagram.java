/*
 * Runs Instagram's browser login in a WebView activity and keeps the resulting access token in
 * shared preferences. authorize stores one static callback and starts the activity; onCreate loads
 * the authorize page asking for a token response. When the view is sent to the callback URI,
 * dealWithResponse takes the token from the URL fragment, saves it and reports. The callback is
 * cleared after its first call, whether login succeeds, fails with a load error or is cancelled
 * with Back, so each authorize reports at most once.
 */
package print.io.photosource.impl.instagram;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;

import print.io.photosource.PhotoSource;
import print.io.superactivities.SuperActivity;

import unnamed.AppUtils;
import unnamed.HttpHelper;
import unnamed.LogUtils;
import unnamed.ServerUrls;
import unnamed.StringUtils;

@SuppressLint("SetJavaScriptEnabled")
public class Instagram extends SuperActivity {

	private WebView	webView;

	/**
	 * Static so the caller's callback outlives the call that starts the activity; a second
	 * authorize before the first reports replaces it.
	 */
	private static PhotoSource.AuthorizationCompleteCallback onComplete = null;

	protected static void authorize(Context context, PhotoSource.AuthorizationCompleteCallback onComplete, String clientId,
			String callbackUri) {
		Intent intent = new Intent(context, Instagram.class);
		intent.putExtra("CLIENT_ID", clientId);
		intent.putExtra("CALLBACK_URI", callbackUri);
		context.startActivity(intent);
		Instagram.onComplete = onComplete;
	}

	private void dealWithResponse(Uri uriResponse, String callbackUri) {
		// Only redirects to the callback URI are handled; anything else leaves the activity open.
		if ((uriResponse != null) && (uriResponse.toString().startsWith(callbackUri))) {

			String fragment = uriResponse.getFragment();
			String accessToken = null;
			boolean success = false;

			if (fragment != null) {
				int start = fragment.indexOf("access_token=");

				if (start != -1) {
					// The token is everything after the marker, so a fragment "access_token=abc"
					// gives "abc".
					start = start + "access_token=".length();
					String access_token = fragment.substring(start);

					accessToken = access_token;
					saveAccessToken(access_token);
					success = true;
				}
			}
			if (onComplete != null) {
				// Reports not cancelled; success stays false when the fragment carries no token,
				// and the activity closes either way.
				onComplete.call(false, success, accessToken);
				onComplete = null;
			}
			finish();
		}
	}

	protected static String getAccessToken(Context context) {
		return AppUtils.getPreferences(context).getString("com.picture.app.prefs.instagram_token", null);
	}

	protected static boolean isAuthorized(Context context) {
		String accessToken = getAccessToken(context);
		// Authorized means a non-blank stored token; logout removes the key, which makes this
		// false.
		return StringUtils.isNotBlank(accessToken);
	}

	protected static void logout(Context context) {
		SharedPreferences prefs = AppUtils.getPreferences(context);
		Editor editor = prefs.edit();
		editor.remove("com.picture.app.prefs.instagram_token");
		editor.commit();
	}

	private void saveAccessToken(String accessToken) {
		SharedPreferences prefs = AppUtils.getPreferences(this);
		Editor editor = prefs.edit();
		editor.putString("com.picture.app.prefs.instagram_token", accessToken);
		editor.commit();
	}

	@Override
	public void onBackPressed() {
		if (onComplete != null) {
			// Back counts as a cancelled login.
			onComplete.call(true, false, null);
			onComplete = null;
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogUtils.error(Instagram.class, "Error:" + errorCode + ":" + description + ":" + failingUrl);
				if (onComplete != null) {
					// A load error reports a failed login, with the error description passed in
					// the token argument.
					onComplete.call(false, false, description);
					onComplete = null;
				}
				finish();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Redirects to the callback URI are handled here instead of being loaded; every
				// other URL is loaded in this same view, and returning true stops the default
				// handling.
				String callbackUri = getIntent().getStringExtra("CALLBACK_URI");
				if (url.startsWith(callbackUri)) {
					Uri uri = Uri.parse(url);
					dealWithResponse(uri, callbackUri);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

		});

		Bundle params = new Bundle();
		params.putString("client_id", getIntent().getStringExtra("CLIENT_ID"));
		params.putString("redirect_uri", getIntent().getStringExtra("CALLBACK_URI"));
		// "token" asks for the token itself in the redirect fragment, which is where
		// dealWithResponse reads it.
		params.putString("response_type", "token");

		String url = null;
		try {
			url = HttpHelper.encodeUrl("https://instagram.com/oauth/authorize/", params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String accessToken = getAccessToken(this);
		// Without a stored token, cached pages, history and cookies are cleared so the login page
		// does not reuse an earlier session.
		if (StringUtils.isBlank(accessToken)) {
			webView.clearCache(true);
			webView.clearHistory();
			AppUtils.clearCookies(this);
		}

		webView.loadUrl(ServerUrls.resolve(url));

		setContentView(webView);
	}

}
