package unnamed;

/**
 * Debug switch.
 */
public class DebugLog {
    public static boolean debug;

    public static boolean isDebug() {
        return debug;
    }
}
