package unnamed;

/**
 * Works out the size a target loads at.
 */
public class SizeDeterminer {

    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** How a loaded resource is shown on its target. */
    public interface Transition {
    }
}
