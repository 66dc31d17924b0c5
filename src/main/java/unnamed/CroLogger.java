package unnamed;

import android.util.Log;

/**
 * Log line for CRO service events.
 */
public class CroLogger {
    public static void log(String tag, String event, String cause, String code) {
        Log.i(tag, event + " " + cause + " " + code);
    }
}
