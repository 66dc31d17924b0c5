package unnamed;

/**
 * The request behind a Target2, with the size it loads at.
 */
public class TargetRequest {
    public SizeDeterminer.Size size;
}
