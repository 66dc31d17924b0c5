/*
 * Receives an ad request's result as a code, message and data string.
 */
package unnamed;

public interface AdRequestListener {
    void onResult(int code, String message, String data);
}
