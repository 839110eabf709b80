/*
 * Builds a form-encoded query from name/value pairs, signs a GET or POST with the keys held by the
 * OAuthSigner base, sends it through HttpClient on a new thread for each call, and posts the
 * outcome back to the main looper. The token setters change what sign reads when the worker runs,
 * so they must be called before request. The callback interfaces all share one method and differ
 * only in name.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Sends OAuth 1.0a signed requests (signed by {@link OAuthSigner}) through {@link HttpClient} on a
 * worker thread and hands the answer to the callback on the main thread, on failure too.
 */
public class OAuthRestClient extends OAuthSigner {

	public enum HttpMethod {
		GET, POST
	}

	public interface RequestCompleteCallback {
		void onRequestComplete(boolean success, String body);
	}

	public interface RequestCallback extends RequestCompleteCallback {
	}

	public interface Callback extends RequestCompleteCallback {
	}

	public interface RequestListener extends Callback {
	}

	public interface ResponseCallback extends RequestCompleteCallback {
	}

	public interface ClientRequestor {
		void sendObject(OAuthRestClient restClient);
	}

	public OAuthRestClient(String consumerKey, String consumerSecret, String token, String tokenSecret) {
		super(consumerKey, consumerSecret, token, tokenSecret);
	}

	public void setOauthToken(String token) {
		setToken(token);
	}

	public void setOauthTokenSecret(String tokenSecret) {
		setTokenSecret(tokenSecret);
	}

	public void request(final HttpMethod method, final String url, List<? extends NameValuePair> params,
			final RequestCompleteCallback callback) {
		// Copied before the thread starts, so later changes to the caller's list do not reach the
		// worker; a null list gives an empty form.
		final List<NameValuePair> form = params == null ? new ArrayList<NameValuePair>() : new ArrayList<NameValuePair>(params);
		new Thread() {
			@Override
			public void run() {
				StringBuilder query = new StringBuilder();
				for (NameValuePair pair : form) {
					// Names and values are percent-encoded and joined with '&': pairs (a, 1) and
					// (b, x y) give a=1&b=x%20y.
					query.append(query.length() == 0 ? "" : "&").append(Uri.encode(pair.getName())).append('=').append(Uri.encode(pair.getValue()));
				}
				// A GET carries the query in its URL, joined with '&' when the URL already has a
				// '?'; a POST keeps the bare URL and sends the query as its body.
				HttpRequestBase request = method == HttpMethod.POST ? new HttpPost(url)
						: new HttpGet(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query);
				// Only a POST passes the form pairs to sign; a GET passes null.
				sign(request, method == HttpMethod.POST ? new ArrayList<NameValuePair>(form) : null);
				Bundle headers = new Bundle();
				// The signed request object is never sent itself; its Authorization header is
				// copied into the Bundle that HttpClient sends.
				headers.putString("Authorization", request.getFirstHeader("Authorization").getValue());
				final NetworkRequest.Response response;
				if (method == HttpMethod.POST) {
					headers.putString("Content-Type", "application/x-www-form-urlencoded");
					response = HttpClient.post(url, query.toString().getBytes(), headers);
				} else {
					// The GET goes to the request's URI, which already holds the query.
					response = HttpClient.get(request.getURI().toString(), headers);
				}
				// The callback always runs on the main thread, with success and body taken from
				// the response as they are.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onRequestComplete(response.successful, response.body);
					}
				});
			}
		}.start();
	}
}
