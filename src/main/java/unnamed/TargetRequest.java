package unnamed;

/**
 * The request behind an ImageTarget, with the size it loads at.
 */
public class TargetRequest {
    public SizeDeterminer.Size size;
}
