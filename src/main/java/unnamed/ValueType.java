package unnamed;

/**
 * The type of a TypedValue.
 */
public enum ValueType {
    DEFAULT
}
