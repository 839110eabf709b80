/*
 * An immutable analytics event that carries only the name of the opened screen.
 */
package print.io.analytics;

/**
 * A screen the user opened.
 */
public class ScreenViewEvent extends BaseEvent {
	private String screenName;

	public ScreenViewEvent(String screenName) {
		this.screenName = screenName;
	}

	public String getScreenName() {
		return screenName;
	}
}
