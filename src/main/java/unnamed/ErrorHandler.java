/*
 * Takes an exception to handle, and may throw one in turn.
 */
package unnamed;

public interface ErrorHandler {
    void handle(Exception e) throws Exception;
}
