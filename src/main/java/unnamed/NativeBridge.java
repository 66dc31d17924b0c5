package unnamed;

/**
 * Calls an action of the host app.
 */
public interface NativeBridge {
    void invoke(Object callback, String action, Object params);
}
