/*
 * Runs the OAuth 1 sign-in to the Dropbox API inside a WebView, stores the resulting tokens in
 * shared preferences, and offers static helpers that build a signed OAuthRestClient and request
 * folder metadata. Callers use authorize or getAsyncRestClient, which start this activity.
 * onCreate asks for a request token, and parseRequestToken opens the authorize page.
 * shouldOverrideUrlLoading then catches the callback address, dealWithResponse exchanges it for an
 * access token, and finishAuthorizationProcess saves the tokens and trades them for an OAuth 2
 * access token. The static client and callback are shared between these steps. The failure and
 * completion paths call the callback, null it so it fires once, and finish the activity.
 */
package print.io.photosource.impl.dropbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.photosource.PhotoSource;
import print.io.superactivities.SuperActivity;

import unnamed.AppUtils;
import unnamed.LogUtils;
import unnamed.OAuthRestClient;
import unnamed.ServerUrls;
import unnamed.StringUtils;
import unnamed.UrlUtils;

@SuppressLint("SetJavaScriptEnabled")
public class Dropbox extends SuperActivity {
	/**
	 * Static so the signed client built in onCreate or getAsyncRestClient is reachable from the
	 * callbacks and helpers; each new sign-in or getAsyncRestClient call replaces it.
	 */
	private static OAuthRestClient asyncRestClient;
	/**
	 * Holds the caller's callback from authorize until the flow ends; it is static so the activity
	 * started by the Intent can reach it. A second authorize call before the first ends overwrites
	 * it.
	 */
	private static PhotoSource.AuthorizationCompleteCallback onAuthorizationComplete;

	private WebView webView;

	/**
	 * A null path asks for the root folder, and the request is sent as POST with a locale
	 * parameter. If sign-in fails or is cancelled, the client is null and onComplete gets (false,
	 * null) instead.
	 */
	protected static void asyncGetPath(final Context context, final String path, final OAuthRestClient.RequestCompleteCallback onComplete, String consumerKey, String consumerSecret) {
		getAsyncRestClient(context, new OAuthRestClient.ClientRequestor() {
			@Override
			public void sendObject(OAuthRestClient restClient) {
				if (restClient != null) {
					ArrayList<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
					formparams.add(new BasicNameValuePair("locale", getLocale()));
					restClient.request(OAuthRestClient.HttpMethod.POST,
							path == null ? "https://api.dropbox.com/1/metadata/dropbox" : path, formparams, onComplete);
				}
				else {
					onComplete.onRequestComplete(false, null);
				}
			}
		}, consumerKey, consumerSecret);
	}

	protected static void authorize(Context context, String consumerKey, String consumerSecret) {
		authorize(context, null, consumerKey, consumerSecret);
	}

	protected static void authorize(Context context, PhotoSource.AuthorizationCompleteCallback onAuthorizationComplete, String consumerKey, String consumerSecret) {
		Intent intent = new Intent(context, Dropbox.class);
		intent.putExtra("CONSUMER_KEY", consumerKey);
		intent.putExtra("CONSUMER_SECRET", consumerSecret);
		context.startActivity(intent);
		// The overload without a callback passes null here, so no one is told how that flow ends.
		Dropbox.onAuthorizationComplete = onAuthorizationComplete;
	}

	private void dealWithResponse(Uri uri) {
		// Only the callback address set in parseRequestToken counts as a reply. not_approved=true
		// means the user declined; otherwise the oauth_token in the URL is the now-authorized
		// request token.
		if (uri != null && uri.toString().startsWith("http://x-oauthflow-dropbox")) {
			if ("true".equals(uri.getQueryParameter("not_approved"))) {
				if (onAuthorizationComplete != null) {
					onAuthorizationComplete.call(false, false, null);
					onAuthorizationComplete = null;
				}
				finish();
			}
			else {
				String oauthToken = uri.getQueryParameter("oauth_token");
				// The approved token replaces the one set in parseRequestToken before the
				// access-token exchange is signed; the secret from that step is kept.
				asyncRestClient.setOauthToken(oauthToken);
				asyncRestClient.request(OAuthRestClient.HttpMethod.POST, "https://api.dropbox.com/1/oauth/access_token", null, new OAuthRestClient.RequestCompleteCallback() {
					@Override
					public void onRequestComplete(boolean success, String result) {
						if (success) {
							finishAuthorizationProcess(result);
						}
						else {
							if (onAuthorizationComplete != null) {
								onAuthorizationComplete.call(false, false, result);
								onAuthorizationComplete = null;
							}
							finish();
						}
					}
				});
			}
		}
		else {
			if (onAuthorizationComplete != null) {
				onAuthorizationComplete.call(false, false, uri.toString());
				onAuthorizationComplete = null;
			}
			finish();
		}
	}

	/**
	 * Expects a form-encoded reply such as oauth_token=a&oauth_token_secret=b&uid=7. Pairs without
	 * a value, like uid=, are dropped, and a blank reply reports failure.
	 */
	private void finishAuthorizationProcess(String result) {
		if (StringUtils.isNotBlank(result)) {
			// response is a query string of key=value pairs
			Bundle tokensMap = new Bundle();
			String[] data = result.split("&");
			for (String entry : data) {
				if (entry != null && entry.contains("=")) {
					String[] key_value = entry.split("=");
					if (key_value.length > 1) {
						tokensMap.putString(key_value[0], key_value[1]);
					}
				}
			}
			final String oauthToken = tokensMap.getString("oauth_token");
			final String oauthTokenSecret = tokensMap.getString("oauth_token_secret");
			final String uid = tokensMap.getString("uid");

			// The OAuth 1 token, secret and uid are saved before the OAuth 2 exchange, so
			// getAsyncRestClient finds them even if that exchange fails.
			saveOauthToken(oauthToken);
			saveOauthTokenSecret(oauthTokenSecret);
			saveUid(uid);
			
			asyncRestClient.setOauthToken(oauthToken);
			asyncRestClient.setOauthTokenSecret(oauthTokenSecret);
			asyncRestClient.request(OAuthRestClient.HttpMethod.POST, "https://api.dropbox.com/1/oauth2/token_from_oauth1", null, new OAuthRestClient.RequestCompleteCallback() {
				@Override
				public void onRequestComplete(boolean success, String result) {
					try {
						// Whatever the reply, the callback reports isAuthorized, which is true
						// only when a non-blank access token is stored; a reply without one just
						// logs the parse error.
						JSONObject json = new JSONObject(result);
						saveAccessToken(json.getString("access_token"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (onAuthorizationComplete != null) {
						onAuthorizationComplete.call(false, isAuthorized(getApplicationContext()), uid);
						onAuthorizationComplete = null;
					}
					finish();
				}
			});
		}
		else {
			if (onAuthorizationComplete != null) {
				onAuthorizationComplete.call(false, false, null);
				onAuthorizationComplete = null;
			}
			finish();
		}
	}

	protected static String getAccessToken(Context context) {
		return AppUtils.getSharedPreferences(context).getString("com.picture.app.prefs.dropbox_access_token", null);
	}

	/**
	 * Gives the requestor a signed client; when no token is stored it starts the sign-in first,
	 * and the requestor is given null if the user cancels or sign-in fails.
	 */
	protected static void getAsyncRestClient(final Context context, final OAuthRestClient.ClientRequestor requestor, final String consumerKey, final String consumerSecret) {
		// The stored OAuth 1 token alone decides whether sign-in is needed; the OAuth 2 access
		// token is not checked here.
		SharedPreferences applicationSharedPreferences = AppUtils.getSharedPreferences(context);
		final String oauth_token = applicationSharedPreferences.getString("com.picture.app.prefs.dropbox_oauth_token", null);
		final String oauth_token_secret = applicationSharedPreferences.getString("com.picture.app.prefs.dropbox_oauth_token_secret", null);
		if (oauth_token == null) {
			// After a successful flow, the tokens are read again from preferences, where
			// finishAuthorizationProcess saved them, to build a fresh client.
			authorize(context, new PhotoSource.AuthorizationCompleteCallback() {
				@Override
				public void call(boolean cancelled, boolean authorized, String result) {
					if (!cancelled && authorized) {
						SharedPreferences sharedPreferences = AppUtils.getSharedPreferences(context);
						String token = sharedPreferences.getString("com.picture.app.prefs.dropbox_oauth_token", null);
						String token_secret = sharedPreferences.getString("com.picture.app.prefs.dropbox_oauth_token_secret", null);
						asyncRestClient = new OAuthRestClient(consumerKey, consumerSecret, token, token_secret);
						requestor.sendObject(asyncRestClient);
					}
					else {
						requestor.sendObject(null);
					}
				}
			}, consumerKey, consumerSecret);
		}
		else {
			asyncRestClient = new OAuthRestClient(consumerKey, consumerSecret, oauth_token, oauth_token_secret);
			requestor.sendObject(asyncRestClient);
		}
	}

	/**
	 * Sends just the language code, except for English and Chinese, which get the country
	 * appended: en with US gives en_US, while fr with FR stays fr.
	 */
	private static String getLocale() {
		String locale = Locale.getDefault().getLanguage();
		if (locale.equalsIgnoreCase("en") || locale.equalsIgnoreCase("zh")) {
			locale = locale + "_" + Locale.getDefault().getCountry();
		}
		return locale;
	}

	protected static String getOauthToken(Context context) {
		return AppUtils.getSharedPreferences(context).getString("com.picture.app.prefs.dropbox_oauth_token", null);
	}

	protected static String getOauthTokenSecret(Context context) {
		return AppUtils.getSharedPreferences(context).getString("com.picture.app.prefs.dropbox_oauth_token_secret", null);
	}

	protected static String getUid(Context context) {
		return AppUtils.getSharedPreferences(context).getString("com.picture.app.prefs.dropbox_uid", null);
	}

	/**
	 * Authorized means a non-blank OAuth 2 access token is stored; having only the OAuth 1 tokens
	 * does not count.
	 */
	protected static boolean isAuthorized(Context context) {
		return StringUtils.isNotBlank(getAccessToken(context));
	}

	/**
	 * Removes all four stored values, so the next getAsyncRestClient call starts sign-in again.
	 */
	protected static void logout(Context context) {
		SharedPreferences p = AppUtils.getSharedPreferences(context);
		p.edit().remove("com.picture.app.prefs.dropbox_uid").commit();
		p.edit().remove("com.picture.app.prefs.dropbox_oauth_token_secret").commit();
		p.edit().remove("com.picture.app.prefs.dropbox_oauth_token").commit();
		p.edit().remove("com.picture.app.prefs.dropbox_access_token").commit();
	}

	/**
	 * Parses the request-token reply the same way as finishAuthorizationProcess and signs the
	 * client with the new token and secret. It then loads the authorize page with the callback
	 * address that shouldOverrideUrlLoading watches for. Only a null reply counts as failure here.
	 */
	private void parseRequestToken(String result) {
		boolean ok = false;
		if (result != null) {
			Bundle oauthParams = new Bundle();
			for (String i : result.split("&")) {
				if (i != null && i.contains("=")) {
					String[] principleValue = i.split("=");
					if (principleValue.length > 1) {
						oauthParams.putString(principleValue[0], principleValue[1]);
					}
				}
			}
			final String oauthToken = oauthParams.getString("oauth_token");
			final String oauthTokenSecret = oauthParams.getString("oauth_token_secret");

			asyncRestClient.setOauthToken(oauthToken);
			asyncRestClient.setOauthTokenSecret(oauthTokenSecret);

			Bundle params = new Bundle();
			params.putString("oauth_token", oauthToken);
			params.putString("oauth_callback", "http://x-oauthflow-dropbox");
			params.putString("locale", getLocale());
			String url = null;
			try {
				url = UrlUtils.buildUrl("https://www.dropbox.com/1/oauth/authorize", params);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Without a stored access token, the WebView cache, history and cookies are cleared,
			// so no earlier session is reused on the sign-in page.
			if (StringUtils.isBlank(getAccessToken(this))) {
				webView.clearCache(true);
				webView.clearHistory();
				AppUtils.clearCookies(this);
			}
			webView.loadUrl(ServerUrls.resolve(url));
			setContentView(webView);
			ok = true;
		}
		if (!ok) {
			if (onAuthorizationComplete != null) {
				onAuthorizationComplete.call(false, false, result);
				onAuthorizationComplete = null;
			}
			finish();
		}
	}

	private void saveAccessToken(String accessToken) {
		SharedPreferences p = AppUtils.getSharedPreferences(this);
		p.edit().putString("com.picture.app.prefs.dropbox_access_token", accessToken).commit();
	}
	
	private void saveOauthToken(String oauth_token) {
		SharedPreferences p = AppUtils.getSharedPreferences(this);
		p.edit().putString("com.picture.app.prefs.dropbox_oauth_token", oauth_token).commit();
	}

	private void saveOauthTokenSecret(String oauth_token_secret) {
		SharedPreferences p = AppUtils.getSharedPreferences(this);
		p.edit().putString("com.picture.app.prefs.dropbox_oauth_token_secret", oauth_token_secret).commit();
	}

	private void saveUid(String uid) {
		SharedPreferences p = AppUtils.getSharedPreferences(this);
		p.edit().putString("com.picture.app.prefs.dropbox_uid", uid).commit();
	}

	/**
	 * Reports cancelled as true; the failure paths pass false.
	 */
	@Override
	public void onBackPressed() {
		if (onAuthorizationComplete != null) {
			onAuthorizationComplete.call(true, false, null);
			onAuthorizationComplete = null;
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPreferences = AppUtils.getSharedPreferences(this);
		String token = sharedPreferences.getString("com.picture.app.prefs.dropbox_oauth_token", null);
		String token_secret = sharedPreferences.getString("com.picture.app.prefs.dropbox_oauth_token_secret", null);
		// Any saved OAuth 1 tokens are loaded here, but the request-token step replaces them.
		asyncRestClient = new OAuthRestClient(getIntent().getStringExtra("CONSUMER_KEY"), getIntent().getStringExtra("CONSUMER_SECRET"), token, token_secret);
		webView = new WebView(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogUtils.logError(Dropbox.class, "Error:" + errorCode + ":" + description + ":" + failingUrl);
				if (onAuthorizationComplete != null) {
					onAuthorizationComplete.call(false, false, description);
					onAuthorizationComplete = null;
				}
				finish();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL keeps navigation inside this WebView. The callback
				// address goes to dealWithResponse and is never loaded, and other pages are loaded
				// here explicitly.
				if (url.startsWith("http://x-oauthflow-dropbox")) {
					dealWithResponse(Uri.parse(url));
				}
				else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		// Starts the flow; nothing is shown until parseRequestToken calls setContentView with the
		// WebView.
		asyncRestClient.request(OAuthRestClient.HttpMethod.POST, "https://api.dropbox.com/1/oauth/request_token", null, new OAuthRestClient.RequestCompleteCallback() {
			@Override
			public void onRequestComplete(boolean success, String result) {
				if (success) {
					parseRequestToken(result);
				}
				else {
					if (onAuthorizationComplete != null) {
						onAuthorizationComplete.call(false, false, result);
						onAuthorizationComplete = null;
					}
					finish();
				}
			}
		});
	}
}
