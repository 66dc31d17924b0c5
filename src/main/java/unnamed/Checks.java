/*
 * Static argument guards. One returns a non-null argument unchanged; the other throws
 * IllegalArgumentException with the caller's message.
 */
package unnamed;

/**
 * Argument checks that throw at once.
 */
public final class Checks {

    public static <T> T checkNotNull(T arg) {
        if (arg == null) {
            throw new NullPointerException("Argument must not be null");
        }
        // Returning the argument lets a caller check and assign in one expression.
        return arg;
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
