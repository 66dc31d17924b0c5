/*
 * Declares no methods; it serves only as a type to implement or pass around.
 */
package unnamed;

public interface CloseHandler {
}
