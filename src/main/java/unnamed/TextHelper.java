/*
 * True for null or zero length; a whitespace-only string is not empty.
 */
package unnamed;

public final class TextHelper {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
