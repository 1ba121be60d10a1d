package logging;

import android.util.Log;

/**
 * Logs an exception that was caught and not passed on, with its stack trace.
 */
public class ExceptionLogger {

    private static final String TAG = "ExceptionLogger";

    public static void log(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
