package unnamed;

/** Callback of NetworkBridge.invokeMethod. */
public interface InvokeCallback {
}
