package unnamed;

/**
 * The largest short edge, in pixels, of a camera preview.
 */
public class DisplayLimits {
    public static int getMaxLimit() {
        return 1080;
    }
}
