/*
 * Converts a T into an R; convert may throw any exception.
 */
package unnamed;

public interface ValueConverter<R, T> {
    R convert(T value) throws Exception;
}
