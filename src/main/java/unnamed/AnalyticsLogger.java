/*
 * Logger that formats each message with String.format and passes it to android.util.Log under a
 * fixed tag, only when the configured LogLevel allows it; create supplies the tag "Analytics".
 */
package unnamed;

import android.util.Log;

import unnamed.Analytics.LogLevel;

/**
 * Logger that delegates calls to Android's {@link Log} with a tag
 * and a custom {@link LogLevel}.
 */
public final class AnalyticsLogger {

    private final String tag;
//    LogLevel是Analytics中的枚举类
    public final LogLevel level;

    public AnalyticsLogger(String tag, LogLevel level) {
        this.tag = tag;
        this.level = level;
    }
//  使用 Analytics 标签创建AnalyticsLogger
    public static AnalyticsLogger create(LogLevel level) {
        return new AnalyticsLogger("Analytics", level);
    }

    private boolean isLoggable(LogLevel logLevel) {
        // A message passes when the configured level's ordinal is at least the message level's
        // ordinal, so the order of the LogLevel constants decides what prints.
        return level.ordinal() >= logLevel.ordinal();
    }

    public void verbose(String message, Object... args) {
        if (isLoggable(LogLevel.VERBOSE)) {
            Log.v(tag, String.format(message, args));
        }
    }

    public void error(Throwable throwable, String message, Object... args) {
        // Errors are gated by INFO rather than a level of their own, and the throwable goes to
        // Log.e with the message.
        if (isLoggable(LogLevel.INFO)) {
//            错误信息对象为Throwable
            Log.e(tag, String.format(message, args), throwable);
        }
    }

    public void info(String message, Object... args) {
        if (isLoggable(LogLevel.INFO)) {
            Log.i(tag, String.format(message, args));
        }
    }

    public void debug(String message, Object... args) {
        if (isLoggable(LogLevel.DEBUG)) {
            Log.d(tag, String.format(message, args));
        }
    }
}
