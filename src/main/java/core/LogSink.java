package core;

import android.util.Log;

/**
 * Where app.util.Logger sends its messages: the Android log. Whether a level is on follows
 * Log.isLoggable for the tag "LogSink", so it can be changed on a device with
 * `adb shell setprop log.tag.LogSink DEBUG`; by default warnings are on and debug is off.
 */
public class LogSink {

    private static final String LEVEL_TAG = "LogSink";

    private static final LogSink INSTANCE = new LogSink();

    public static LogSink getInstance() {
        return INSTANCE;
    }

    public boolean isDebugEnabled() {
        return Log.isLoggable(LEVEL_TAG, Log.DEBUG);
    }

    public boolean isWarnEnabled() {
        return Log.isLoggable(LEVEL_TAG, Log.WARN);
    }

    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
