/*
 * Listener type for ad loading; it declares no methods.
 */
package unnamed;

public interface AdLoadListener {
}
