package unnamed;

/**
 * The JS side of one call: the action name and the id its reply goes to.
 */
public class JsCallback {
    public String callbackId;
    public String action;

    public JsCallback(String callbackId, String action) {
        this.callbackId = callbackId;
        this.action = action;
    }
}
