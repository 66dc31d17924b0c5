package unnamed;

/**
 * Interface for any object that reports an integer length.
 */
public interface LengthProvider {
    int length();
}
