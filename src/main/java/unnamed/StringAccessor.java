package unnamed;

/**
 * Reads and writes a string value.
 */
public interface StringAccessor {
    String getValue();

    void setValue(String value);
}
