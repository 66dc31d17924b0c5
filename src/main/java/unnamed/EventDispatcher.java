/*
 * Forwards an event name and its data to one replaceable listener, dropping events while none is
 * set.
 */
package unnamed;

public class EventDispatcher {
    public PairConsumer listener;

    public EventDispatcher() {
    }

    public void setListener(PairConsumer listener) {
        this.listener = listener;
    }

    public void dispatchEvent(String eventName, String data) {
        if (this.listener != null) {
            this.listener.accept(eventName, data);
        }
    }
}
