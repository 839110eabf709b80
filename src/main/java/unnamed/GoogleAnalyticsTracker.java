/*
 * Reports screen views, actions and transactions to the Google Analytics collection endpoint as
 * form-encoded POST bodies. Each hit joins a per-instance block of app and device parameters with
 * event-specific parameters from buildEventParams. sendEvent posts the result with a lazily built
 * user agent. Hits are sent only when the restored configuration's environment is LIVE, and the
 * three track methods all delegate to sendEvent.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import print.io.PIO;
import print.io.analytics.ActionEvent;
import print.io.analytics.AnalyticsTracker;
import print.io.analytics.BaseEvent;
import print.io.analytics.ScreenViewEvent;
import print.io.analytics.TransactionEvent;
import print.io.piopublic.Environment;

class GoogleAnalyticsTracker implements AnalyticsTracker {
	
	/**
	 * Both fields are built on first use and then reused. Being transient, they are left out of
	 * Java serialization and would be rebuilt lazily afterwards.
	 */
	private transient String userAgent;

	private transient String cachedParams;
	
	public GoogleAnalyticsTracker() {
	}

	private String getUserAgent() {
		if (userAgent == null) {
			userAgent = buildUserAgent(
					"GoogleAnalytics",
					"3.0",
					Build.VERSION.RELEASE,
					Locale.getDefault().toString(),
					Build.MODEL,
					Build.ID);
		}
		return this.userAgent;
	}
	
	@SuppressLint("DefaultLocale")
	private String getCachedParams(Context context) {
		// Built once per tracker, using the first context seen, so later locale or display changes
		// are not reflected.
		if (cachedParams == null) {
			String packageName = context.getPackageName();
			String storeName = context.getPackageManager().getInstallerPackageName(packageName);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Height comes first: heightPixels 1920 and widthPixels 1080 give "1920x1080".
			String screenResolutionString = String.format("%dx%d", dm.heightPixels, dm.widthPixels);
			// An empty Uri serves only as a query builder, and appendQueryParameter
			// percent-encodes each key and value.
			Uri.Builder params = Uri.parse("").buildUpon();			
			params.appendQueryParameter("v", GA_VERSION);
			params.appendQueryParameter("tid", GA_TRACKING_ID);
			params.appendQueryParameter("an", packageName);
			params.appendQueryParameter("av", PIO_VERSION);
			params.appendQueryParameter("aid", packageName);
			params.appendQueryParameter("aiid", storeName);
			params.appendQueryParameter("ul", Locale.getDefault().toString());
			params.appendQueryParameter("sr", screenResolutionString);
			String encoded = params.build().toString();
			// The built string starts with '?', e.g. "?v=1&tid=...", so dropping the first
			// character leaves a bare query that can be joined with '&'.
			encoded = encoded.substring(1);
			cachedParams = encoded;
		}
		return cachedParams;
	}
	
	private static String buildUserAgent(String library, String libraryVersion, String systemVersion,
			String systemLanguage,	String model, String build) {
		return String.format("%s/%s (Linux; U; Android %s; %s; %s Build/%s)", library, libraryVersion,
				systemVersion, systemLanguage, model, build);
	}

	private static String buildEventParams(BaseEvent event) {
		Uri.Builder builder = Uri.parse("").buildUpon();
		builder.appendQueryParameter("cid", event.getAnonymousId());
		// An event of none of the three types yields only cid. For action hits, el and ev are
		// added only when the label and value are non-null.
		if (event instanceof ScreenViewEvent) {										//Screen View Hit
			ScreenViewEvent screenViewEvent = (ScreenViewEvent)event;
			builder.appendQueryParameter("t", "screenview");
			builder.appendQueryParameter("cd", screenViewEvent.getScreenName());
		} else if (event instanceof ActionEvent) {									//Action Hit
			ActionEvent actionEvent = (ActionEvent)event;
			builder.appendQueryParameter("t", "event");
			builder.appendQueryParameter("ec", actionEvent.getCategory());
			builder.appendQueryParameter("ea", actionEvent.getAction());
			if (actionEvent.getLabel() != null) {
				builder.appendQueryParameter("el", actionEvent.getLabel());
			}
			if (actionEvent.getValue() != null) {
				builder.appendQueryParameter("ev", Integer.toString(actionEvent.getValue()));
			}
		} else if (event instanceof TransactionEvent) {								//Transaction Hit
			TransactionEvent transactionEvent = (TransactionEvent)event;
			builder.appendQueryParameter("t", "transaction");
			builder.appendQueryParameter("ti", transactionEvent.getTransactionId());
			builder.appendQueryParameter("tr", Double.toString(transactionEvent.getTransactionRevenue()));
			builder.appendQueryParameter("cu", transactionEvent.getCurrencyCode());
			builder.appendQueryParameter("ta", transactionEvent.getTransactionAffiliation());
			// Coupon codes are comma-joined into one value, e.g. ["A","B"] becomes "A,B".
			builder.appendQueryParameter("tcc", TextUtils.join(",", transactionEvent.getCouponCodes()));
		}
		String encoded = builder.build().toString();
		encoded = encoded.substring(1);
		return encoded;
	}
	
	public void sendEvent(Context context, BaseEvent event) {
		if (PIO.getRestoredPIOConfig(context).getEnvironment() == Environment.LIVE) {
			HttpURLConnection connection = null;
			try {
				// Example body: "v=1&tid=...&sr=1920x1080&cid=abc&t=screenview&cd=Home".
				String params = getCachedParams(context) + "&" + buildEventParams(event);
				URL url = new URL(ServerUrls.resolve(GA_ENDPOINT));
				// Opens a blocking HTTP connection on the calling thread, and setDoOutput makes it
				// send the body as a POST.
				connection = (HttpURLConnection)url.openConnection();
				connection.setRequestProperty("User-Agent", getUserAgent());
				connection.setDoOutput(true);
				connection.connect();
				DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
				// writeBytes keeps only the low byte of each char. That loses nothing here because
				// the percent-encoded query is ASCII.
				stream.writeBytes(params);
				stream.flush();
				stream.close();
				// Reading the response code makes the request complete before the connection is
				// closed in finally.
				connection.getResponseCode();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}

	@Override
	public void trackAction(Context context, ActionEvent event) {
		sendEvent(context, event);
	}

	@Override
	public void trackScreen(Context context, ScreenViewEvent event) {
		sendEvent(context, event);
	}

	@Override
	public void trackTransaction(Context context, TransactionEvent event) {
		sendEvent(context, event);
	}
	
	private static final String GA_ENDPOINT = "http://www.google-analytics.com/collect";
	
	private static final String GA_TRACKING_ID = "UA-XXXXXXXX-X";
	
	private static final String GA_VERSION = "1";
	
	private static final String PIO_VERSION = "3.3.11";

	private static final long serialVersionUID = -7833913956603355639L;

}
