package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class AnalyticsTracker3
{
  private final TrackingSession tracker;

  public AnalyticsTracker3(TrackingSession paramTrackingSession)
  {
    this.tracker = paramTrackingSession;
  }

  /**
   * Key is site, screen name and dialog name joined by colons; with the flag set it gets an
   * "|error" suffix, e.g. "S:Screen:Dlg|error".
   */
  private String buildTrackingKey(DialogKind paramDialogKind, boolean paramBoolean)
  {
    String str = TrackingConstants.SITE + ":" + getScreenName() + ":" + paramDialogKind.getName();
    if (paramBoolean)
      str = str + "|error";
    return str;
  }

  protected abstract String getScreenName();

  public void trackEvent(DialogKind paramDialogKind, boolean paramBoolean, String paramString1, String paramString2, String paramString3)
  {
    AnalyticsSetup.init();
    String str = Locale.getDefault().toString();
    HashMap localHashMap = new HashMap();
    boolean hasError;
    // The error state comes only from a non-empty first string, not from the boolean parameter,
    // which is passed only to getDetail.
    if (!KeyValidator.isEmpty((CharSequence) paramString1))
      hasError = true;
    else
      hasError = false;
    localHashMap.put("gn", buildTrackingKey(paramDialogKind, hasError));
    localHashMap.put("v31", buildTrackingKey(paramDialogKind, hasError));
    // The page name is the key plus the detail. When there is an error the key already ends in
    // "|error", so a second "|error" is added after the detail.
    String pageName = buildTrackingKey(paramDialogKind, hasError) + ":" + paramDialogKind.getDetail(this.tracker.getEnvironment(), paramBoolean);
    if (hasError)
      pageName = pageName + "|error";
    localHashMap.put("c25", pageName);
    localHashMap.put("v25", "D=c25");
    localHashMap.put("c37", TrackingConstants.CHANNEL + "::");
    localHashMap.put("c50", str);
    localHashMap.put("c35", "out");
    // Subclasses may add or override entries here, before c29 is set.
    addExtraParams(localHashMap, paramDialogKind, paramString2, paramString3);
    if (paramString1 != null)
      localHashMap.put("c29", paramString1);
    sendTracking("2.13.3", localHashMap);
  }

  abstract void sendTracking(String paramString, Map paramMap);

  protected void addExtraParams(Map paramMap, DialogKind paramDialogKind, String paramString1, String paramString2)
  {
  }

  protected TrackingSession getSession()
  {
    return this.tracker;
  }
}
