package unnamed;

/** Listener registered on the NetworkBridge. */
public interface NetworkCallback {
}
