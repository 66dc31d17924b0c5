/*
 * Runs network calls as tasks on a single background thread, so they run one at a time in the
 * order they were queued. fetch, sendRequest, sendData and writeData each build an HttpRequest
 * inside the task and hand it to submit. submit keeps the task in pending under a new id until it
 * ends, then gives the callback a NetworkResult. setConfig streams a download to a file on the
 * same thread but outside pending. Key reads and removals go to the "network_bridge" store from
 * StorageService.
 */
package unnamed;

import android.net.NetworkInfo;

import com.autonavi.common.ISingletonService;
import com.bailongma.global.AMapAppGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * The NetworkBridge of the app: HTTP through RequestExecutor on one background thread, keys in
 * the "network_bridge" store. Requests are JSON: {"url", "method", "body": {form fields}};
 * downloads {"url", "file_path"}. Calls that return an id can be cancelled by unregister(id).
 */
public class NetworkBridgeImpl implements NetworkBridge, ISingletonService {
    /**
     * Codes for DownloadListener.onError. ERROR_HTTP comes with the status when it is 400 or
     * above; ERROR_IO comes with 0 for a missing response or any exception.
     */
    public static final int ERROR_HTTP = 1;
    public static final int ERROR_IO = 2;

    /**
     * One worker serves requests and downloads alike, so a long download delays every request
     * queued after it.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Ids of tasks that are queued or running. Entries are removed before the callback, so
     * unregister after a response finds nothing.
     */
    public final Map<String, Future<?>> pending = new ConcurrentHashMap<>();
    public final List<NetworkCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Source of request ids; the first id given out is "1".
     */
    public final AtomicInteger lastId = new AtomicInteger();

    @Override
    public void registerCallback(NetworkCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void unregisterCallback(NetworkCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public String fetch(String target, ResponseCallback callback) {
        return submit(() -> {
            JSONObject json = new JSONObject(target);
            HttpRequest request = new HttpRequest(json.getString("url"));
            request.method = json.optString("method", "get").toUpperCase(Locale.US);
            JSONObject body = json.optJSONObject("body");
            if (body != null) {
                request.body = form(body);
            }
            return request;
        }, callback);
    }

    @Override
    public void sendRequest(String target, String params, ResponseCallback callback) {
        // params is a JSON object posted as form fields; the id from submit is not passed back to
        // the caller.
        submit(() -> post(target, form(new JSONObject(params))), callback);
    }

    @Override
    public void sendData(String target, String params, byte[] data, ResponseCallback callback) {
        // Posts raw bytes with params, already a query string, added after "?". Target "u" with
        // "a=1" gives "u?a=1"; null or empty params leave the target as it is.
        submit(() -> post(params == null || params.isEmpty() ? target : target + "?" + params, bytes(data)), callback);
    }

    @Override
    public String writeData(String target, byte[] data, ResponseCallback callback) {
        return submit(() -> post(target, bytes(data)), callback);
    }

    @Override
    public void invokeMethod(String method, String params, InvokeCallback callback) {
        // No host methods are known here; InvokeCallback carries no answer.
    }

    @Override
    public void unregister(String name) {
        // Removing first makes a second call with the same id do nothing. cancel(true) interrupts
        // a running task, and a task cancelled before it starts never reaches its callback.
        Future<?> future = pending.remove(name);
        if (future != null) {
            future.cancel(true);
        }
    }

    /** Downloads {"url","file_path"} into the file, reporting to the listener. */
    @Override
    public void setConfig(String config, DownloadListener listener) {
        executor.execute(() -> {
            RawResponse response = null;
            try {
                JSONObject json = new JSONObject(config);
                String path = json.getString("file_path");
                HttpRequest request = new HttpRequest(json.getString("url"));
                request.mode = 2;
                // The raw response is asked for here because the body is streamed to the file
                // below rather than read as a value.
                request.responseType = ResponseType.OK_HTTP_RESPONSE;
                RequestResult<RawResponse> result = RequestExecutor.execute(request);
                response = result.getRawResponse();
                if (response == null) {
                    listener.onError(ERROR_IO, 0);
                    return;
                }
                ResponseWrapper wrapper = new ResponseWrapper(response);
                int code = wrapper.getStatusCode();
                // Any status of 400 or above stops before onResponse, so the listener sees either
                // onError alone or onResponse and then progress followed by success or error.
                if (code >= 400) {
                    listener.onError(ERROR_HTTP, code);
                    return;
                }
                long total = wrapper.getContentLength();
                listener.onResponse(total, wrapper.getHeaders(), code);
                File file = new File(path);
                // Creates any missing parent folders before the file is opened.
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long done = 0;
                try (InputStream in = wrapper.getBody(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    // Progress is reported after each chunk of at most 8192 bytes, with done as
                    // the running byte count and total as the length from the response.
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        listener.onProgress(done, total);
                    }
                }
                listener.onSuccess(new NetworkResult(code, path));
            } catch (Exception e) {
                Logger.logError(e);
                listener.onError(ERROR_IO, 0);
            } finally {
                // Runs on every exit, the early returns above included.
                if (response != null) {
                    response.close();
                }
            }
        });
    }

    /** The active network's ConnectivityManager type, -1 when not connected. */
    @Override
    public int getNetworkType() {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(AMapAppGlobal.getApplication());
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    @Override
    public String readValue(String key) {
        return store().getString(key, null);
    }

    @Override
    public void removeItem(String key) {
        // removeItem, deleteItem and removeKey all remove the key from the same store.
        store().remove(key);
    }

    @Override
    public void deleteItem(String key) {
        store().remove(key);
    }

    @Override
    public void removeKey(String key) {
        store().remove(key);
    }

    /** The stored session token; null when not signed in. */
    @Override
    public String getSessionToken() {
        return readValue("session_token");
    }

    interface RequestSource {
        HttpRequest build() throws Exception;
    }

    String submit(RequestSource source, ResponseCallback callback) {
        // Ids only grow, so a finished id is never handed out again while the counter lasts.
        String id = String.valueOf(lastId.incrementAndGet());
        // The request is built inside the task, so build errors are caught on the worker thread
        // like any other failure.
        FutureTask<Void> task = new FutureTask<>(() -> {
            NetworkResult answer;
            try {
                RequestResult<String> result = RequestExecutor.execute(source.build());
                RawResponse raw = result.getRawResponse();
                // Status 0 means no raw response came back; an exception also gives 0 with a null
                // body.
                answer = new NetworkResult(raw == null ? 0 : raw.getStatusCode(), result.getValue());
            } catch (Exception e) {
                Logger.logError(e);
                answer = new NetworkResult(0, null);
            }
            // Removed before the callback, so pending holds only unfinished work.
            pending.remove(id);
            callback.onResponse(answer);
        }, null);
        // Registered before it is queued, so unregister can find the id as soon as it is returned.
        pending.put(id, task);
        executor.execute(task);
        return id;
    }

    static HttpRequest post(String url, RequestBody body) {
        HttpRequest request = new HttpRequest(url);
        request.method = "POST";
        request.body = body;
        return request;
    }

    static FormBody form(JSONObject fields) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Each value is sent as its string form, so {"n":1,"ok":true} gives n=1 and ok=true.
            builder.add(key, fields.optString(key));
        }
        return builder.build();
    }

    static RequestBody bytes(byte[] data) {
        return RequestBody.create(MediaType.get("application/octet-stream"), data);
    }

    static KeyValueStore store() {
        // The store is looked up on each use, not kept in a field.
        return ServiceLocator.get(StorageService.class).get("network_bridge");
    }
}
