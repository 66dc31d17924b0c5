package unnamed;

/**
 * Maps one bundle onto another.
 */
public class BundleRule {
    public String name;
    public BundleMapInfo from;
    public BundleMapInfo to;
}
