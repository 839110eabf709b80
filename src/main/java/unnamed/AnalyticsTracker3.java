/*
 * Builds one analytics hit for a dialog screen and hands it to a subclass to send. trackEvent runs
 * AnalyticsSetup.init, derives an error flag from the error message, and fills a map of short-code
 * keys with a site:screen:dialog key, a page name, channel, locale and the message. addExtraParams
 * can then add more keys, and sendTracking receives the map with a fixed version string.
 * Subclasses supply getScreenName and sendTracking, and may override addExtraParams.
 */
package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class AnalyticsTracker3
{
  private final TrackingSession tracker;

  public AnalyticsTracker3(TrackingSession session)
  {
    this.tracker = session;
  }

  /**
   * Joins site, screen name and dialog name with colons, then appends "|error" when error is true;
   * trackEvent calls it three times with the same arguments.
   */
  private String buildTrackingKey(DialogKind dialog, boolean error)
  {
    String key = TrackingConstants.SITE + ":" + getScreenName() + ":" + dialog.getName();
    if (error)
      key = key + "|error";
    return key;
  }

  protected abstract String getScreenName();

  public void trackEvent(DialogKind dialog, boolean loggedIn, String errorMessage, String extra1, String extra2)
  {
    AnalyticsSetup.init();
    String locale = Locale.getDefault().toString();
    HashMap params = new HashMap();
    boolean hasError;
    // The error state comes only from a non-empty error message, not from loggedIn, which is
    // passed only to getDetail.
    if (!KeyValidator.isEmpty((CharSequence) errorMessage))
      hasError = true;
    else
      hasError = false;
    params.put("gn", buildTrackingKey(dialog, hasError));
    params.put("v31", buildTrackingKey(dialog, hasError));
    // The detail is appended after a key that may already end in "|error". With an error, the
    // result has the form "SITE:screen:dialog|error:detail|error".
    String pageName = buildTrackingKey(dialog, hasError) + ":" + dialog.getDetail(this.tracker.getEnvironment(), loggedIn);
    if (hasError)
      pageName = pageName + "|error";
    params.put("c25", pageName);
    params.put("v25", "D=c25");
    params.put("c37", TrackingConstants.CHANNEL + "::");
    params.put("c50", locale);
    params.put("c35", "out");
    // This runs after the fixed keys are set, so an override can replace any of them; c29 below is
    // written after it and wins over an override's c29.
    addExtraParams(params, dialog, extra1, extra2);
    // A non-null empty message is still sent as c29, although hasError is false for it.
    if (errorMessage != null)
      params.put("c29", errorMessage);
    sendTracking("2.13.3", params);
  }

  abstract void sendTracking(String version, Map params);

  /**
   * Does nothing by default; subclasses add or replace entries in params here.
   */
  protected void addExtraParams(Map params, DialogKind dialog, String extra1, String extra2)
  {
  }

  protected TrackingSession getSession()
  {
    return this.tracker;
  }
}
