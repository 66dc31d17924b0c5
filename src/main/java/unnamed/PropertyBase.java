package unnamed;

/**
 * Base of a property that may be given a short value.
 */
public abstract class PropertyBase {
    public abstract void setShortValue(short small);
}
