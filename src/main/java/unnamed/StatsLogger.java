/*
 * Buffers share results in memory until flush writes each one to the log under the ShareStats tag.
 * The single shared instance is reached through getInstance.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Share result stats: events wait until flush writes them to the log.
 */
public class StatsLogger {
    private static final StatsLogger INSTANCE = new StatsLogger();
    public final List<String> pending = new ArrayList<>();

    public static StatsLogger getInstance() {
        return INSTANCE;
    }

    public synchronized void logEvent(int shareType, int result, String msg) {
        // Each event is stored as "shareType,result,msg", for example "2,0,ok".
        pending.add(shareType + "," + result + "," + msg);
    }

    /**
     * Synchronized with logEvent, so no event is added during the loop, and clearing afterwards
     * means each event is logged once.
     */
    public synchronized void flush() {
        for (String event : pending) {
            Log.i("ShareStats", event);
        }
        pending.clear();
    }
}
