/*
 * Sends broadcast events through the shared Ajx instance, and adds or removes receivers for them.
 * It also lazily opens one PersistentConnection and routes incoming Intents through its own
 * SchemeRouter. Intents are dispatched once the router reports ready and queued otherwise.
 * registerSchemeReceiver hooks that router up as the receiver for the "_js_ready_to_route_scheme"
 * message.
 */
package unnamed;

import android.content.Intent;

import com.autonavi.minimap.ajx3.Ajx;
import com.bailongma.common.PersistentConnection;

public class AjxMessageBridge {

    /**
     * Null until the first getInstance call, which creates it; every later call returns the same
     * object.
     */
    public static AjxMessageBridge instance;
    public final SchemeRouter schemeRouter;
    public PersistentConnection connection;

    public AjxMessageBridge() {
        this.schemeRouter = new SchemeRouter();
    }

    public static AjxMessageBridge getInstance() {
        if (instance == null) {
            instance = new AjxMessageBridge();
        }
        return instance;
    }

    public void broadcast(String eventName, Object... args) {
        Ajx ajx = Ajx.getInstance();
        ajx.broadcast(eventName, args);
    }

    public void addBroadcastReceiver(String eventName, String owner, Ajx.BroadcastReceiver receiver) {
        // A null event name or receiver is silently ignored, while a null owner is passed through
        // as is.
        if (eventName != null && receiver != null) {
            Ajx ajx = Ajx.getInstance();
            ajx.addBroadcastReceiver(eventName, owner, receiver);
        }
    }

    public void removeReceiversByOwner(String owner) {
        Ajx ajx = Ajx.getInstance();
        ajx.removeBroadcastReceiverByLifeCycleOwner(owner);
    }

    /**
     * Only the first call creates the connection, and each call, the first included, passes expire
     * to connect on that same object.
     */
    public void connect(long expire) {
        if (connection == null) {
            connection = new PersistentConnection();
        }
        connection.connect(expire);
    }

    public void handleIntent(Intent intent) {
        // Intents that arrive before the router is ready are queued rather than dropped.
        if (this.schemeRouter.isReady()) {
            this.schemeRouter.dispatch(intent);
        } else {
            this.schemeRouter.enqueue(intent);
        }
    }

    public void removeBroadcastReceiver(String eventName, String owner, String groupId) {
        // A null event name makes this a no-op, as in addBroadcastReceiver.
        if (eventName == null) {
            return;
        }
        Ajx ajx = Ajx.getInstance();
        ajx.removeBroadcastReceiver(eventName, owner, groupId);
    }

    public void registerSchemeReceiver() {
        Ajx ajx = Ajx.getInstance();
        ajx.addAjxMessageReceiver("_js_ready_to_route_scheme", this.schemeRouter);
    }

}
