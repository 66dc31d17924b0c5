/*
 * Contract for sending network requests and data, invoking named methods, reading and removing
 * stored values and registering callbacks. Results come back through ResponseCallback, a
 * single-method interface.
 */
package unnamed;

public interface NetworkBridge {

    /** The answer of a request: a one-method callback, so callers may pass a lambda. */
    interface ResponseCallback { void onResponse(NetworkResult response); }

    void registerCallback(NetworkCallback callback);

    void sendData(String target, String params, byte[] data, ResponseCallback callback);

    void unregister(String name);

    void sendRequest(String target, String params, ResponseCallback callback);

    void invokeMethod(String method, String params, InvokeCallback callback);

    void setConfig(String config, DownloadListener callback);

    int getNetworkType();

    void removeItem(String key);

    String fetch(String target, ResponseCallback callback);

    void deleteItem(String key);

    void unregisterCallback(NetworkCallback callback);

    String readValue(String key);

    void removeKey(String key);

    String getSessionToken();

    String writeData(String target, byte[] data, ResponseCallback callback);
}
