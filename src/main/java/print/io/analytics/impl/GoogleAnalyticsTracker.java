/*
 * Sends analytics events as hits to the Google Analytics collection endpoint by HTTP POST. Every
 * track method funnels into trackEvent, which joins cached app-wide parameters from getBaseParams
 * with per-event parameters from getEventParams into one form-encoded body and posts it with a
 * cached user agent. Both caches fill on first use and are then reused, and network errors are
 * only printed.
 */
package print.io.analytics.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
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

import print.io.analytics.ActionEvent;
import print.io.analytics.AnalyticsTracker;
import print.io.analytics.BaseEvent;
import print.io.analytics.ScreenViewEvent;
import print.io.analytics.TransactionEvent;

import unnamed.ServerUrls;
import unnamed.StringUtils;

public class GoogleAnalyticsTracker implements AnalyticsTracker {

	private static final String GA_URL = "http://www.google-analytics.com/collect";
	private static final long serialVersionUID = -7833913956603355639L;
	private static final String GA_HIT_TYPE_TRANSACTION = "transaction";
	private static final String GA_HIT_TYPE_SCREEN = "screenview";
	private static final String GA_HIT_TYPE_EVENT = "event";
	
	/**
	 * Marked transient, baseParams and userAgent are skipped by Java serialization and rebuilt on
	 * next use because their getters test for null.
	 */
	private String trackingId;
	private transient String baseParams;
	private transient String userAgent;
	
	public GoogleAnalyticsTracker() {}
	
	public GoogleAnalyticsTracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/**
	 * Example: "GoogleAnalytics", "3.0", "4.4", "en_US", "M1", "B1" give "GoogleAnalytics/3.0
	 * (Linux; U; Android 4.4; en_US; M1 Build/B1)".
	 */
	private static String createUserAgentString(String product, String version, String android, String locale, String model, String build) {
		return String.format("%s/%s (Linux; U; Android %s; %s; %s Build/%s)", product, version, android, locale, model, build);
	}

	@SuppressLint("DefaultLocale")
	private String getBaseParams(Context context) {
		// Built once and cached, so tid and ul keep the tracking id and default locale of the
		// first hit even if setTrackingId or the locale changes later.
		if (this.baseParams == null) {
			String appPackageName = context.getPackageName();
			String appInstallerPackageName = context.getPackageManager().getInstallerPackageName(appPackageName);
			
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Height comes first: a display 1920 pixels high and 1080 wide gives "1920x1080".
			String screenResolution = String.format("%dx%d", metrics.heightPixels, metrics.widthPixels);
			
			// Stays null if the package lookup fails; the failure is only printed.
			String appVersion = null;
			try {
				appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			//v=protocol version, tid=trackingId, an=app name, av=app version, aid=app id, aiid=app installer id, ul=locale, sr=screen resolution
			this.baseParams = Uri.parse("").buildUpon()
					.appendQueryParameter("v", "1")
					.appendQueryParameter("tid", this.trackingId)
					.appendQueryParameter("an", appPackageName)
					.appendQueryParameter("av", appVersion)
					.appendQueryParameter("aid", appPackageName)
					.appendQueryParameter("aiid", appInstallerPackageName)
					.appendQueryParameter("ul", Locale.getDefault().toString())
					.appendQueryParameter("sr", screenResolution)
					.build().toString().substring(1);
		}
		
		return this.baseParams;
	}
	
	/**
	 * Always starts with cid; the instanceof chain takes the first matching type, and an event of
	 * none of these types sends only cid.
	 */
	private static String getEventParams(BaseEvent event) {
		//cid=anonymousId, t=hitType, then the hit type's own parameters
		Uri.Builder builder = Uri.parse("").buildUpon()
				.appendQueryParameter("cid", event.getAnonymousId());
		
		if (event instanceof ScreenViewEvent) {
			ScreenViewEvent screenViewEvent = (ScreenViewEvent)event;
			builder.appendQueryParameter("t", GA_HIT_TYPE_SCREEN);
			builder.appendQueryParameter("cd", screenViewEvent.getScreenName());
		}
		else if (event instanceof ActionEvent) {
			ActionEvent actionEvent = (ActionEvent)event;
			builder.appendQueryParameter("t", GA_HIT_TYPE_EVENT);
			builder.appendQueryParameter("ec", actionEvent.getCategory());
			builder.appendQueryParameter("ea", actionEvent.getAction());
			
			// Label and value are omitted when null; a value of 5 is sent as ev=5.
			if (actionEvent.getLabel() != null)
				builder.appendQueryParameter("el", actionEvent.getLabel());
			
			if (actionEvent.getValue() != null)
				builder.appendQueryParameter("ev", Integer.toString(actionEvent.getValue()));
		}
		else if (event instanceof TransactionEvent) {
			TransactionEvent transactionEvent = (TransactionEvent)event;
			
			builder.appendQueryParameter("t", GA_HIT_TYPE_TRANSACTION);
			builder.appendQueryParameter("ti", transactionEvent.getTransactionId());
			// Double.toString formats revenue, so 12.5 is sent as tr=12.5 and 10 as tr=10.0.
			builder.appendQueryParameter("tr", Double.toString(transactionEvent.getTransactionRevenue()));
			builder.appendQueryParameter("cu", transactionEvent.getCurrencyCode());
			builder.appendQueryParameter("ta", transactionEvent.getTransactionAffiliation());
			// Two codes "A","B" become "A,B"; a transaction without coupon codes sends no "tcc".
			if (transactionEvent.getCouponCodes() != null)
				builder.appendQueryParameter("tcc", TextUtils.join(",", transactionEvent.getCouponCodes()));
		}
		
		// Building on an empty URI yields "?cid=...&t=..."; substring(1) drops the leading
		// question mark so the text can follow the base params after "&".
		return builder.build().toString().substring(1);
	}
	
	private String getUserAgent() {
		if (this.userAgent == null) 
			this.userAgent = createUserAgentString("GoogleAnalytics", "3.0", Build.VERSION.RELEASE, Locale.getDefault().toString(), Build.MODEL, Build.ID);
		
		return this.userAgent;
	}
	
	public String getTrackingId() {
		return this.trackingId;
	}
	
	public void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}
	
	/**
	 * trackAction, trackScreen and trackTransaction all hand their event to trackEvent unchanged.
	 */
	@Override
	public void trackAction(Context context, ActionEvent action) {
		trackEvent(context, action);
	}
	
	/**
	 * The body is base params, an ampersand, then event params; setDoOutput makes the connection
	 * send it as a POST.
	 */
	public void trackEvent(Context context, BaseEvent event) {
		// A blank tracking id turns every tracking call into a no-op.
		if (StringUtils.isNotBlank(this.trackingId)) {
			HttpURLConnection urlConnection = null;
			try {
				String eventData = new StringBuilder(getBaseParams(context)).append("&").append(getEventParams(event)).toString();
				
				URL url = new URL(ServerUrls.resolve(GA_URL));
				urlConnection = (HttpURLConnection)url.openConnection();
				urlConnection.setRequestProperty("User-Agent", getUserAgent());
				urlConnection.setDoOutput(true);
				urlConnection.connect();
				// writeBytes keeps only the low byte of each char, which suits the percent-encoded
				// ASCII that Uri.Builder produces.
				DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
				outputStream.writeBytes(eventData);
				outputStream.flush();
				outputStream.close();
				// Reading the response code waits for the server's reply before disconnecting; the
				// code itself is ignored.
				urlConnection.getResponseCode();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (urlConnection != null)
					urlConnection.disconnect();
			}
		}
	}
	
	@Override
	public void trackScreen(Context context, ScreenViewEvent screen) {
		trackEvent(context, screen);
	}

	@Override
	public void trackTransaction(Context context, TransactionEvent transaction) {
		trackEvent(context, transaction);
	}
}
