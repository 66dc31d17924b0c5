/*
 * Callback type for ad results; it declares no methods.
 */
package unnamed;

public interface AdCallback {
}
