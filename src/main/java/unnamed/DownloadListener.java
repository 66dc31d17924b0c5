package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Callbacks of a NetworkBridge download. LottieViewHelper and SplashCacheManager name the same
 * events differently (onStart/onResponse: headers arrived; onFinish/onSuccess: file written), so
 * both names are here and the bridge calls both.
 */
public interface DownloadListener {
    default void onStart(long length, Map<String, List<String>> headers, int code) {
    }

    default void onResponse(long length, Map<String, List<String>> headers, int code) {
    }

    default void onProgress(long current, long total) {
    }

    default void onFinish(DownloadTask task) {
    }

    default void onSuccess(DownloadTask2 task) {
    }

    default void onError(int errorType, int errorCode) {
    }
}
