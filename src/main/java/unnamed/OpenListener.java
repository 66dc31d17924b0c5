/*
 * Listener interface with no methods of its own to implement.
 */
package unnamed;

public interface OpenListener {
}
