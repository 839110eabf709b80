/*
 * Keeps one process-wide session made of a random UUID and a start time. The session is created
 * lazily on first access and replaced by regenerateSession. Every method locks on the class, so
 * the id and the start time always change together.
 */
package unnamed;

import java.util.UUID;

public final class SessionManager {
    private static long sessionStart = 0;
    private static long sessionTimeout = 0;
    private static String sessionId = null;

    /* returns the session ID */
    public static String getSessionId() {
        synchronized (SessionManager.class) {
            if (sessionId == null) {
                regenerateSession();
            }
            return sessionId;
        }
    }

    public static boolean isSessionValid() {
        synchronized (SessionManager.class) {
            long now = System.currentTimeMillis();
            // With the default timeout of 0, a session is valid only within the millisecond it
            // started, so set a timeout first. This call starts a session if none exists yet.
            return now - getSessionStart() <= sessionTimeout;
        }
    }

    private static long getSessionStart() {
        synchronized (SessionManager.class) {
            if (sessionStart == 0) {
                regenerateSession();
            }
            return sessionStart;
        }
    }

    public static void regenerateSession() {
        synchronized (SessionManager.class) {
            sessionId = UUID.randomUUID().toString();
            sessionStart = System.currentTimeMillis();
        }
    }

    public static void setSessionTimeout(long timeout) {
        synchronized (SessionManager.class) {
            sessionTimeout = timeout;
        }
    }
}
