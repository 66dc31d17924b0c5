package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Callbacks of a NetworkBridge download: the headers, the progress, the written file, or the error.
 */
public interface DownloadListener {
    void onResponse(long length, Map<String, List<String>> headers, int code);

    void onProgress(long current, long total);

    void onSuccess(NetworkResult result);

    void onError(int errorType, int errorCode);
}
