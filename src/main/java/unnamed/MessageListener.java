/*
 * Listener that receives each message as a single string.
 */
package unnamed;

public interface MessageListener {
    void onMessage(String message);
}
