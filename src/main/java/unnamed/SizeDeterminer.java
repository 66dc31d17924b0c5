package unnamed;

/**
 * Works out the size a target loads at.
 */
public class SizeDeterminer {

    public static class Size {
    }

    /** How a loaded resource is shown on its target. */
    public interface Transition {
    }
}
