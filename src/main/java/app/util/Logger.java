/*
 * Static wrappers that forward debug and warning messages to the LogSink singleton. Each message
 * is sent only when the sink reports its level enabled, and the singleton is fetched again on
 * every check and send.
 */
package app.util;

import core.LogSink;

public class Logger {

    public static void logDebug(String tag, String msg) {
        if (isDebugEnabled()) {
            LogSink.getInstance().debug(tag, msg);
        }
    }

    public static boolean isDebugEnabled() {
        return LogSink.getInstance().isDebugEnabled();
    }

    public static void logWarning(String tag, String msg) {
        if (isWarningEnabled()) {
            LogSink.getInstance().warn(tag, msg);
        }
    }

    public static boolean isWarningEnabled() {
        return LogSink.getInstance().isWarnEnabled();
    }
}
