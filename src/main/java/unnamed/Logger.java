/*
 * Each of the three methods goes through log, which writes the throwable's string and stack trace
 * at error level under the tag "Logger".
 */
package unnamed;

import android.util.Log;

/**
 * Error log of the app.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void log(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logError(Throwable e) {
        log(e);
    }

    public static void logException(Throwable e) {
        log(e);
    }
}
