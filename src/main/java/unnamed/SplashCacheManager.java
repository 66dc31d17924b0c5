/*
 * Fetches splash operation data from a marketing endpoint and keeps the files it names downloaded
 * in a local cache directory. requestOperations posts the request. handleResponse checks the HTTP
 * status and the JSON code, clears the splash on failure, and passes parsed data to
 * handleSplashData, which chooses the items to download. downloadFile writes each file to a .tmp
 * path and tracks in-flight paths in pendingFiles. When the download succeeds, it moves the file
 * into place and records it. The static cacheDir, set by the constructor according to PC mode,
 * underlies every path.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashCacheManager {
    /**
     * Static and null until the singleton's constructor runs; handleSplashData and
     * isInsideCacheDir both stop when it is null.
     */
    public static String cacheDir;
    /**
     * Absolute .tmp paths of downloads that have started and not yet succeeded or failed.
     * downloadFile adds them, and the success and error callbacks remove them.
     */
    public final HashSet<String> pendingFiles;

    /**
     * True after a non-200 status or a JSON code other than 1, false after code 1; an empty 200
     * body leaves it unchanged.
     */
    public boolean requestFailed;

    /**
     * Latched: only requestOperations sets it, and only to true; nothing here resets it.
     */
    public boolean forceRefresh;

    /**
     * A 200 status with an empty body returns early and touches neither requestFailed nor the
     * splash.
     */
    private void handleResponse(NetworkResult response) {
        int status = response.getStatus();
        if (status != 200) {
            this.requestFailed = true;
            SplashUtils.clearSplash();
            return;
        }
        String body = response.getResult();
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(body);
            int code = jsonObject.optInt("code");
            if (code != 1) {
                this.requestFailed = true;
                SplashUtils.clearSplash();
            } else {
                this.requestFailed = false;
                String data = jsonObject.optString("data");
                // An empty string and the literal strings "null" and "[]" all count as no data,
                // and each case ends by clearing the splash.
                if ("null".equals(data) || TextUtils.isEmpty(data) || "[]".equals(data)) {
                    if (AppEnvironment.isPcMode()) {
                        // No data from the server: apply the cached data once and clear the cache
                        KeyValueStore store = ServiceLocator.get(StorageService.class).get("yy_sp_ad_pc");
                        // Reads this user's cached payload, then blanks it, so a later empty
                        // response has nothing left to apply.
                        SplashData cachedData = SplashStorage.parseSplashData(AppEnvironment.getStorageDir(),
                                store.getString("yy_sp_key_service_data_pc_" + AppEnvironment.getUserId(), ""));
                        store.putString("yy_sp_key_service_data_pc_" + AppEnvironment.getUserId(), "");
                        SplashUtils.applyData(cachedData, true);
                    }
                    // Runs in PC mode as well, after the cached data has been applied.
                    SplashUtils.clearSplash();
                } else {
                    handleSplashData(SplashStorage.parseSplashData(AppEnvironment.getStorageDir(), data));
                }
            }
        } catch (Exception e) {
            // Parse failures and exceptions from handleSplashData, such as a bad time field, are
            // logged and swallowed. requestFailed keeps whatever value was set before the failure.
            Logger.logError(e);
        }
    }

    public static SplashCacheManager getInstance() {
        return SplashCacheManagerHolder.getInstance();
    }

    /**
     * The constructor picks the cache folder: PC mode uses splashpc, other modes use splash, so
     * the two modes never share cached files.
     */
    public SplashCacheManager() {
        this.pendingFiles = new HashSet<>();
        this.forceRefresh = false;
        this.requestFailed = false;
        File baseDir = AppEnvironment.getBaseDir();
        if (!AppEnvironment.isPcMode()) {
            File file = new File(baseDir, "/splash");
            if (!file.exists()) {
                file.mkdirs();
            }
            cacheDir = file.getAbsolutePath();
            return;
        }
        File pcDir = new File(baseDir, "/splashpc");
        if (!pcDir.exists()) {
            pcDir.mkdirs();
        }
        cacheDir = pcDir.getAbsolutePath();
    }

    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * A true argument latches forceRefresh even when no app key is present; false leaves it as it
     * was.
     */
    public void requestOperations(boolean forceRefresh) {
        if (forceRefresh) {
            this.forceRefresh = true;
        }
        if (TextUtils.isEmpty(AppEnvironment.getAppKey())) {
            return;
        }
        JSONObject request = new JSONObject();
        StringBuilder sb = new StringBuilder();
        sb.append(AppEnvironment.getBaseUrl());
        // Example: with isOnlineRideHailing "true" the URL becomes base +
        // "/bos/api/v1/marketing/driver/operation/list"; otherwise the "/bos" segment is absent.
        if (Boolean.parseBoolean(AppEnvironment.getConfigValue("isOnlineRideHailing"))) {
            sb.append("/bos");
        }
        sb.append("/api/v1/marketing/driver/operation/list");
        String url = sb.toString();
        try {
            request.put("url", url);
            request.put("method", "post");
            JSONObject aosSign = new JSONObject();
            JSONArray signFields = new JSONArray();
            signFields.put("channel");
            signFields.put("_yy_eid");
            // Lists the field names channel and _yy_eid under aosSign.sign.
            aosSign.put("sign", signFields);
            request.put("aosSign", aosSign);
            JSONObject body = new JSONObject();
            body.put("locCityCode", ServiceLocator.get(LocationService.class).getCityCode());
            body.put("businessType", 11);
            request.put("body", body);
        } catch (JSONException ignored) {
        }
        // The reply is handled asynchronously by handleResponse; this method returns at once.
        ServiceLocator.get(NetworkBridge.class).fetch(request.toString(), response -> handleResponse(response));
    }

    /**
     * Null data or an unset cacheDir does nothing.
     */
    public void handleSplashData(SplashData data) {
        if (cacheDir == null || data == null) {
            return;
        }
        // Passed on to downloadFile so files whose target path is already recorded are not fetched
        // again.
        List<String> recordedFiles = SplashStorage.getRecordedFiles();
        List<SplashItem> list = data.items;
        ArrayList<SplashItem> missingItems = new ArrayList<>();
        int size = list.size();
        // In non-PC mode every item with both url and fileName is downloaded, with no time window
        // or cache comparison. A failure on one item is logged and the loop goes on.
        if (!AppEnvironment.isPcMode()) {
            for (SplashItem item : list) {
                try {
                    if (!TextUtils.isEmpty(item.url) && !TextUtils.isEmpty(item.fileName)) {
                        downloadFile(recordedFiles, item.url, item.fileName);
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
            return;
        }
        String startTime = data.startTime;
        String endTime = data.endTime;
        // startTime and endTime are parsed as epoch milliseconds. A null or non-numeric value
        // throws NumberFormatException, and that exception propagates to the caller.
        Date startDate = new Date(Long.parseLong(startTime));
        Date endDate = new Date(Long.parseLong(endTime));
        Date now = new Date();
        // Continues only when startDate < now < endDate strictly; a time equal to either bound
        // returns.
        if (!now.before(endDate) || !now.after(startDate)) {
            return;
        }
        // list() returns null when the folder is missing or unreadable. A null or empty result
        // skips mode handling and falls through to downloading every item.
        String[] cachedFiles = new File(cacheDir).list();
        if (cachedFiles != null && cachedFiles.length > 0) {
            int mode = data.displayMode;
            // Mode 1 downloads only the items that are absent from the cache.
            if (mode == 1) {
                for (int index = 0; index < size; index++) {
                    // An item is missing when its fileName equals no cached name. Example: with
                    // cache {a, b}, item c counts 2 mismatches of 2 and is queued. Item a counts
                    // 1, so it is not queued and is recorded with its cache path instead.
                    int mismatches = 0;
                    for (String cachedName : cachedFiles) {
                        if (!TextUtils.equals(list.get(index).fileName, cachedName)) {
                            mismatches++;
                        } else {
                            SplashStorage.recordFile(list.get(index).fileName, cacheDir + "/" + cachedName);
                        }
                    }
                    if (mismatches == cachedFiles.length) {
                        missingItems.add(list.get(index));
                    }
                }
                if (missingItems.size() > 0) {
                    for (SplashItem item : missingItems) {
                        try {
                            if (!TextUtils.isEmpty(item.url) && !TextUtils.isEmpty(item.fileName)) {
                                downloadFile(recordedFiles, item.url, item.fileName);
                            }
                        } catch (Exception e) {
                            Logger.logError(e);
                        }
                    }
                    return;
                }
                return;
            } else if (mode == 2) {
                // Same matching as mode 1, including recording each matched file; only the
                // download set below differs.
                for (int index = 0; index < size; index++) {
                    int mismatches = 0;
                    for (String cachedName : cachedFiles) {
                        if (!TextUtils.equals(list.get(index).fileName, cachedName)) {
                            mismatches++;
                        } else {
                            SplashStorage.recordFile(list.get(index).fileName, cacheDir + "/" + cachedName);
                        }
                    }
                    if (mismatches == cachedFiles.length) {
                        missingItems.add(list.get(index));
                    }
                }
                // Any missing file triggers a download of every item
                if (missingItems.size() > 0) {
                    for (SplashItem item : list) {
                        try {
                            if (!TextUtils.isEmpty(item.url) && !TextUtils.isEmpty(item.fileName)) {
                                downloadFile(recordedFiles, item.url, item.fileName);
                            }
                        } catch (Exception e) {
                            Logger.logError(e);
                        }
                    }
                    return;
                }
                return;
            } else {
                // Any other mode with a non-empty cache downloads nothing.
                return;
            }
        }
        // Reached only when the cache listing is null or empty: every item is downloaded, whatever
        // the mode.
        for (SplashItem item : list) {
            try {
                if (!TextUtils.isEmpty(item.url) && !TextUtils.isEmpty(item.fileName)) {
                    downloadFile(recordedFiles, item.url, item.fileName);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * Nothing happens when the target path is already recorded or its tmp path is already pending.
     */
    public final void downloadFile(final List<String> recordedFiles, String url, String fileName) {
        final File tmp = new File(cacheDir, fileName+ ".tmp");
        final File target = new File(cacheDir, fileName);
        // Canonical paths reject a fileName such as "../x" that would resolve outside cacheDir.
        if (!isInsideCacheDir(tmp) || !isInsideCacheDir(target)) {
            return;
        }
        final String tmpPath = tmp.getAbsolutePath();
        final String targetPath = target.getAbsolutePath();
        // recorded is checked against the target path and pending against the tmp path, matching
        // what each collection is given.
        boolean recorded = recordedFiles != null && recordedFiles.contains(targetPath);
        boolean pending = this.pendingFiles.contains(tmpPath);
        if (!recorded && !pending) {
            if (target.exists()) {
                // An existing file whose MD5 equals its name is already valid
                String md5 = SplashUtils.computeMd5(target);
                if (md5 != null && md5.equals(fileName)) {
                    SplashStorage.recordFile(fileName, target.getAbsolutePath());
                    return;
                }
                // A target whose MD5 does not match is deleted, and a leftover tmp is deleted
                // after it, so the download starts from nothing.
                FileDeleter.delete(target);
            }
            FileDeleter.delete(tmp);
            // Marked pending before the request goes out, so a second call for the same name is
            // skipped while this one runs.
            this.pendingFiles.add(tmpPath);
            JSONObject request = new JSONObject();
            try {
                request.put("url", url);
                request.put("file_path", tmpPath);
                request.put("priority", 50);
                request.put("channel", 1);
            } catch (JSONException ignored) {
            }
            // Starts the download through setConfig, writing to tmpPath; only the success and
            // error callbacks act.
            ServiceLocator.get(NetworkBridge.class).setConfig(request.toString(), new DownloadListener() {
                @Override
                public void onResponse(long length, Map<String, List<String>> headers, int code) {
                }

                @Override
                public void onProgress(long current, long total) {
                }

                @Override
                public void onSuccess(NetworkResult download) {
                    // Cleared first, so a later call can try this file again.
                    SplashCacheManager.this.pendingFiles.remove(tmpPath);
                    File tmpFile = new File(tmpPath);
                    if (tmpFile.exists()) {
                        File targetFile = new File(targetPath);
                        // The tmp path is always the target path plus ".tmp", so this branch
                        // always runs: the old target is deleted and the tmp file is moved over
                        // it.
                        if (!tmpFile.getAbsolutePath().equals(targetPath)) {
                            FileDeleter.delete(targetFile);
                            FileDeleter.move(tmpFile, targetFile);
                        }
                        if (targetFile.exists()) {
                            // The file is recorded under its computed MD5, not under the requested
                            // fileName.
                            SplashStorage.recordFile(SplashUtils.computeMd5(targetFile), targetFile.getAbsolutePath());
                        }
                    }
                }

                @Override
                public void onError(int errorCode, int extra) {
                    // Only the pending mark is cleared; any partial tmp file stays until the next
                    // attempt deletes it.
                    SplashCacheManager.this.pendingFiles.remove(tmpPath);
                }
            });
        }
    }

    /**
     * Appending a separator stops a sibling such as /x/splash2 from counting as inside /x/splash.
     * An IOException during canonicalisation counts as outside.
     */
    private static boolean isInsideCacheDir(File file) {
        if (cacheDir == null) {
            return false;
        }
        try {
            String base = new File(cacheDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isFailed() {
        return this.requestFailed;
    }

    public boolean isForceRefresh() {
        return this.forceRefresh;
    }

    /**
     * The holder class creates the instance on the first getInstance call, and that constructor is
     * what sets cacheDir.
     */
    public static class SplashCacheManagerHolder {
        public static final SplashCacheManager INSTANCE = new SplashCacheManager();

        public static SplashCacheManager getInstance() {
            return INSTANCE;
        }
    }
}
