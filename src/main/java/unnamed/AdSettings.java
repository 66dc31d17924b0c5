/*
 * Type for ad settings; it declares no methods.
 */
package unnamed;

public interface AdSettings {
}
