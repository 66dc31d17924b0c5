package unnamed;

/** Reports a caught exception to the error log. */
public class ExceptionReporter {
    public static void report(Exception e) {
        Logger.logException(e);
    }
}
