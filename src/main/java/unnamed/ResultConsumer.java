/*
 * Receives one value and may throw any Exception while handling it.
 */
package unnamed;

public interface ResultConsumer<T> {
    void accept(T value) throws Exception;
}
