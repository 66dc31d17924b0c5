/*
 * Type for ad content; it declares no methods.
 */
package unnamed;

public interface AdContent {
}
