/*
 * Downloads bundle files in two separate pipelines and records their progress so that an
 * interrupted run can resume. The config pipeline starts in parseConfig or restoreFromStore: it
 * fills bundleGroups and queuedFiles, then startNextDownload feeds tasks one at a time through
 * downloadingFiles, and its saved state goes through NetworkUtil. The publish pipeline starts in
 * onPublishResponse or restoreFromCache: it fills restoredGroups and pendingFiles, then
 * dispatchPending feeds tasks one at a time through activeFiles, and its saved state goes through
 * BundleStore. Per-file states kept in fileStates let a repeated publish response skip files that
 * already finished. When either pipeline drains, finishGroupsIfDone or onAllDownloaded hands the
 * finished groups to LoginManager and saves the unfinished ones.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each DownloadTask gets this object as its callback target. The config pipeline leaves
 * downloadingFiles only through onFileCancelled and onFileAborted. The publish pipeline leaves
 * activeFiles only through onFileSuccess and onFileFailed. Each callback first checks that the
 * task belongs to its own list, so a task from one pipeline never advances the other.
 */
public class BundleUpdater implements DownloadTask.TaskSuccessListener, DownloadTask.TaskFailListener {
    /**
     * Set by parseConfig and cleared by restoreFromStore. It is passed into each config task and
     * is also what lets shouldDownload admit "web" files in both pipelines.
     */
    public boolean forceUpdate;
    /**
     * Starts at 1 and goes up by one for each restoreFromStore call. startNextDownload reports it
     * as "time" and then resets it to 1.
     */
    public int updateCount;
    /**
     * Bundle root directory, set while a publish response is parsed. needsDownload lists its files
     * to find finished entries whose file is gone.
     */
    public String bundleInfoDir;
    /**
     * Reported once when a pipeline drains and then emptied, so that a second drain reports
     * nothing.
     */
    public String publishOrderId;
    public Context appContext;
    public DownloadListener listener;
    /**
     * Holds the file count of the last group parsed from a publish response. needsDownload lowers
     * it by one for each finished file it must fetch again.
     */
    public long allFilesDone;
    /**
     * True while a publish run is in progress. It makes restoreFromCache return early and lets
     * onAllDownloaded run, and onAllDownloaded clears it.
     */
    public boolean restored;
    public boolean isDiff;
    /**
     * True while a config run is in progress. It makes restoreFromStore return early and gates
     * finishGroupsIfDone, which clears it.
     */
    public boolean groupsReady;
    /**
     * Written together with publishOrderId in parseConfig, and still set after the report empties
     * publishOrderId.
     */
    public String lastPublishOrderId;
    /**
     * The totalSize of the last group in the most recent publish response, also copied into the
     * response holder.
     */
    public long totalSize;
    public long downloadedSize;
    public long downloadedCount;
    /**
     * Static, so it is shared by every instance. It moves listener calls onto the main looper,
     * whatever thread the download callback arrived on.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public File tmpDir;
    public File cpTmpDir;
    /**
     * bundleGroups, queuedFiles and downloadingFiles belong to the config pipeline.
     * restoredGroups, pendingFiles and activeFiles belong to the publish pipeline.
     */
    public List<BundleGroup> bundleGroups;
    public List<BundleGroup> restoredGroups;
    public List<DownloadTask> queuedFiles;
    public List<DownloadTask> downloadingFiles;
    public List<DownloadTask> pendingFiles;
    public List<DownloadTask> activeFiles;
    /**
     * fileNames keeps the order of the publish file list. fileStates maps each of those names to
     * its saved state: 1 once a file has started, 2 on success, -1 on failure.
     */
    public List<String> fileNames;
    public HashMap<String, FileState> fileStates;

    /**
     * Gets progress only for publish-pipeline tasks, because each caller first checks activeFiles.
     * Every call arrives on the main thread through mainHandler.
     */
    public interface DownloadListener {
        void onFileStart(long totalBytes);
        void onFileSuccess();
        void onFileFailed();
        void onAllFinished();
        void onProgress(long downloaded, long total);
    }

    /**
     * Starts with both pipelines idle and updateCount at 1. Only the application context is kept,
     * so holding this object does not retain an Activity.
     */
    public BundleUpdater(Context context) {
        this.bundleGroups = new ArrayList<BundleGroup>();
        this.restored = false;
        this.queuedFiles = new ArrayList<DownloadTask>();
        this.downloadingFiles = new ArrayList<DownloadTask>();
        this.pendingFiles = new ArrayList<DownloadTask>();
        this.activeFiles = new ArrayList<DownloadTask>();
        this.restoredGroups = new ArrayList<BundleGroup>();
        this.fileStates = new HashMap<String, FileState>();
        this.fileNames = new ArrayList<String>();
        this.totalSize = 0L;
        this.lastPublishOrderId = "";
        this.groupsReady = false;
        this.updateCount = 1;
        this.appContext = context.getApplicationContext();
        // Only the paths are built here and nothing is created on disk. clearTmpDir empties
        // tmpDir, and needsDownload looks for partial files in cpTmpDir.
        this.tmpDir = new File(context.getCacheDir(), "ajx_diff_tmp");
        this.cpTmpDir = new File(context.getCacheDir(), "ajx_cp_diff_tmp");
    }

    // ─── Notification wrappers (posted to UI thread) ───
    private void notifyFileSuccess() {
        // Runs on the main thread from a posted lambda. The null check on listener is done by the
        // poster before posting.
        this.listener.onFileSuccess();
    }

    private void notifyProgress(long downloaded, long total) {
        this.listener.onProgress(downloaded, total);
    }

    private void notifyFileStart(long totalBytes) {
        this.listener.onFileStart(totalBytes);
    }

    private void notifyFileFailed() {
        this.listener.onFileFailed();
    }

    private void notifyAllFinished() {
        this.listener.onAllFinished();
    }

    /**
     * Resumes a publish run from the groups BundleStore saved. It returns true if a run is already
     * active or the saved string is non-empty, even when no group in it parses. It returns false
     * only when nothing is saved, and onPublishResponse then parses the response afresh.
     */
    public boolean restoreFromCache() {
        this.isDiff = false;
        // A second call during an active run must not clear activeFiles under a download that is
        // still in flight.
        if (isRestored()) {
            return true;
        }
        this.restoredGroups.clear();
        this.activeFiles.clear();
        this.pendingFiles.clear();
        String response = BundleStore.loadGroups(this.appContext);
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            JSONArray json = new JSONArray(response);
            int length = json.length();
            for (int i = 0; i < length; ++i) {
                BundleGroup bundleGroup = this.parseGroup(json.getString(i));
                if (bundleGroup != null) {
                    this.restoredGroups.add(bundleGroup);
                }
            }
        } catch (JSONException e) {
            // a malformed saved state keeps the groups read so far
        }
        // Every file of every saved group is queued again. dispatchPending and needsDownload do
        // not filter them a second time.
        for (final BundleGroup group : this.restoredGroups) {
            this.pendingFiles.addAll(group.files);
        }
        this.restored = true;
        // The saved copy is emptied while the run holds the groups in memory. onAllDownloaded or
        // resumeDownload writes back whatever is left unfinished.
        BundleStore.saveGroups(this.appContext, "");
        // If every saved group failed to parse, pendingFiles is empty and this call goes straight
        // to onAllDownloaded.
        this.dispatchPending();
        return true;
    }

    /**
     * True when every listed file is in state 2, and also true when fileNames is empty. For
     * example, states 2, 2, 1 give false at the third file.
     */
    public final boolean checkAllFilesDone() {
        for (int i = 0; i < this.fileNames.size(); ++i) {
            final FileState fileState = this.fileStates.get(this.fileNames.get(i));
            if (fileState.state != 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Index 0 holds the byte total and index 1 the file count, both counted by needsDownload and
     * addDownloadedSize.
     */
    public long[] getDownloadProgress() {
        final long[] array = new long[2];
        array[0] = this.downloadedSize;
        array[1] = this.downloadedCount;
        return array;
    }

    /**
     * Starts a config download run from a version JSON. An empty or "null" version clears the
     * saved config version and reports an empty list. Unless forceUpdate is set, a version equal
     * to the cached one resumes through restoreFromStore. A different version, a forced update or
     * a failed resume leads to a fresh parse, and each group's valid files are queued for
     * startNextDownload.
     */
    public void parseConfig(final String cachedVersion, final boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        if (!TextUtils.isEmpty(cachedVersion) && !"null".equals(cachedVersion)) {
            if (!this.forceUpdate) {
                // A new version makes any saved config groups stale, so they are discarded and
                // updateCount restarts at 1.
                if (!cachedVersion.equals(NetworkUtil.getCachedVersion(this.appContext))) {
                    this.updateCount = 1;
                    NetworkUtil.saveGroupsState(this.appContext, "");
                    this.clearRestored();
                }
                else if (this.restoreFromStore()) {
                    LoginManager.getInstance().notifyResult("0");
                    return;
                }
            }
            // Set before parsing so that finishGroupsIfDone will act once the queue drains. Each
            // early exit below clears it again.
            this.groupsReady = true;
            this.clearRestored();
            this.clearTmpDir();
            NetworkUtil.saveGroupsState(this.appContext, "");
            try {
                final JSONObject versionJson = new JSONObject(cachedVersion);
                if (versionJson.has("publishOrderId")) {
                    // Both ids take the same value. Only publishOrderId is emptied later, by the
                    // report in startNextDownload.
                    this.lastPublishOrderId = this.publishOrderId = versionJson.optString("publishOrderId");
                }
                if (!versionJson.has("groups")) {
                    this.groupsReady = false;
                    LoginManager.getInstance().notifyFileList(null);
                    return;
                }
                final String groups = versionJson.getString("groups");
                if (TextUtils.isEmpty(groups)) {
                    this.groupsReady = false;
                    LoginManager.getInstance().notifyFileList(null);
                    return;
                }
                final JSONArray groupArray = new JSONArray(groups);
                final int length = groupArray.length();
                if (length <= 0) {
                    this.groupsReady = false;
                    LoginManager.getInstance().notifyFileList(null);
                    return;
                }
                for (int i = 0; i < length; ++i) {
                    final String groupString = groupArray.getString(i);
                    if (!TextUtils.isEmpty(groupString)) {
                        final JSONObject groupJson = new JSONObject(groupString);
                        if (groupJson.has("bundles")) {
                            final String bundles = groupJson.getString("bundles");
                            if (!TextUtils.isEmpty(bundles)) {
                                final JSONArray bundleArray = new JSONArray(bundles);
                                if (bundleArray.length() > 0) {
                                    // The raw bundles array of each non-empty group is written to
                                    // the diff directory, so with several groups the last one's
                                    // list remains on disk.
                                    this.saveDiffVersion(bundles);
                                }
                                final BundleGroup bundleGroup = new BundleGroup();
                                this.bundleGroups.add(bundleGroup);
                                final int bundleCount = bundleArray.length();
                                for (int j = 0; j < bundleCount; ++j) {
                                    this.addFileToGroup(bundleArray.getString(j), bundleGroup);
                                }
                            }
                        }
                    }
                }
            }
            catch (JSONException e) {
                this.groupsReady = false;
                LoginManager.getInstance().notifyResult("0");
                return;
            }
            // The version is saved only after a parse that succeeded, so the next call with this
            // version takes the restoreFromStore path. A JSON error returns before this line and
            // leaves the old version saved.
            NetworkUtil.saveConfigVersion(this.appContext, cachedVersion);
            this.startNextDownload();
            return;
        }
        // An empty or "null" version clears the saved one, so the next real version never matches
        // it.
        NetworkUtil.saveConfigVersion(this.appContext, "");
        LoginManager.getInstance().notifyFileList(null);
    }

    /**
     * Returns true as soon as one entry's file name is not in fileNames. A JSON error is logged
     * and the method returns false, so an unreadable entry counts as no change.
     */
    public final boolean isFileListChanged(final JSONArray array) {
        try {
            for (int i = 0; i < array.length(); ++i) {
                FileState fileState = new FileState(array.getString(i));
                if (!this.fileNames.contains(fileState.fileName)) {
                    return true;
                }
            }
        }
        catch (JSONException e) {
            Logger.logError(e);
        }
        return false;
    }

    /**
     * Drops the publish pipeline's in-memory work without cancelling any task or touching the
     * saved state.
     */
    public void clearPending() {
        this.activeFiles.clear();
        this.pendingFiles.clear();
        this.restoredGroups.clear();
    }

    /**
     * Ends a config run. Groups with no files, and finished groups, are removed from bundleGroups,
     * and the files of the finished groups are handed on. Unfinished groups stay and are saved
     * through saveGroups so that restoreFromStore can resume them. Both saved values are cleared
     * only when every group is ready.
     */
    public final void finishGroupsIfDone() {
        boolean allGroupsDone = true;
        if (!this.groupsReady) {
            return;
        }
        final Iterator<BundleGroup> iterator = this.bundleGroups.iterator();
        while (iterator.hasNext()) {
            // Any group that is not ready makes the whole run count as incomplete, even if that
            // group also counts as finished and is handed on below.
            if (!iterator.next().isReady()) {
                allGroupsDone = false;
            }
        }
        final List<DownloadTask> fileConfigs = new ArrayList<DownloadTask>();
        final List<BundleGroup> removed = new ArrayList<BundleGroup>();
        for (final BundleGroup group : this.bundleGroups) {
            // A group with no files is dropped without being reported, and does not count against
            // completion.
            if (group.files.size() <= 0) {
                removed.add(group);
            }
            else {
                if (!group.isFinished()) {
                    allGroupsDone = false;
                    continue;
                }
                fileConfigs.addAll(group.files);
                removed.add(group);
            }
        }
        for (final BundleGroup group : removed) {
            this.bundleGroups.remove(group);
        }
        // On success the saved version and groups are both cleared, so the next parseConfig with
        // the same version parses it afresh instead of resuming.
        if (allGroupsDone) {
            NetworkUtil.saveConfigVersion(this.appContext, "");
            NetworkUtil.saveGroupsState(this.appContext, "");
        }
        else {
            this.saveGroups();
        }
        // With the config enabled, the list goes out through notifyFiles with tag "2" and an
        // analytics event is logged. Otherwise it goes through notifyFileList.
        if (ConfigHolder2.config.isEnabled()) {
            LoginManager.getInstance().notifyFiles(fileConfigs, "2");
            ServiceLocator.getService(AnalyticsTracker.class).trackEvent("oneAPP", "oneAPP", "onDownloadFinished: " + allGroupsDone + " listSize: " + fileConfigs.size());
        }
        else {
            LoginManager.getInstance().notifyFileList(fileConfigs);
        }
        // Cleared last, so a later startNextDownload drain does not report the same run a second
        // time.
        this.groupsReady = false;
    }

    /**
     * Brings fileStates into line with the file list of a publish response. Saved states for the
     * current version are loaded only when nothing is in memory. They are rebuilt from scratch
     * when there is no saved state, the count differs or any name is new. For example, 3 saved
     * names against a 3-entry array with one new name triggers a rebuild. An empty array changes
     * nothing.
     */
    public final void updateFileStates(final JSONArray jsonArray) throws JSONException {
        final String currentVersion = ConfigHolder2.config.getCurrentVersion();
        final FileState fileState = new FileState();
        final String fileStateJson = BundleStore.loadFileStates(this.appContext, currentVersion);
        if (!TextUtils.isEmpty(fileStateJson) && this.fileNames.isEmpty()) {
            fileState.load(fileStateJson, this.fileStates, this.fileNames);
        }
        final int length;
        // The rebuild check runs only for a non-empty array. isFileListChanged is reached only
        // when the counts match, because of short-circuit evaluation.
        if ((length = jsonArray.length()) > 0 && (TextUtils.isEmpty(fileStateJson) || this.fileNames.size() != length || this.isFileListChanged(jsonArray))) {
            this.downloadedSize = 0L;
            this.downloadedCount = 0L;
            this.fileNames.clear();
            this.fileStates.clear();
            // Wiping the saved states and the counters means every file starts over at zero.
            // onPublishResponse calls this before addFile because needsDownload reads these
            // states.
            BundleStore.saveFileStates(this.appContext, currentVersion, "");
            for (int i = 0; i < length; ++i) {
                fileState.parse(jsonArray.getString(i), this.fileStates, this.fileNames);
            }
            final String fileStatesJson = fileState.toJson(this.fileStates);
            BundleStore.saveFileStates(this.appContext, currentVersion, fileStatesJson);
        }
    }

    /**
     * Unlike resumeDownload, this cancels the publish groups without saving them, so nothing is
     * left to resume from memory.
     */
    public void cancelAll() {
        for (final BundleGroup group : this.restoredGroups) {
            group.cancel();
        }
        this.activeFiles.clear();
        this.pendingFiles.clear();
        this.restoredGroups.clear();
    }

    /**
     * Counts one finished file and adds its size. For example, two calls with sizes 100 and 50
     * give a count of 2 and a size of 150.
     */
    public final void addDownloadedSize(final long size) {
        ++this.downloadedCount;
        this.downloadedSize += size;
    }

    /**
     * Builds a config-pipeline task from one file entry. Unlike addFile, it has no per-file state
     * check: every valid task that shouldDownload admits is queued.
     */
    public final void addFileToGroup(final String fileConfig, final BundleGroup bundleGroup) {
        if (TextUtils.isEmpty(fileConfig)) {
            return;
        }
        final DownloadTask downloadTask = new DownloadTask(this.appContext, fileConfig, this.forceUpdate);
        // The file is marked as added only when the config is enabled. addFile marks it
        // unconditionally.
        if (ConfigHolder2.config.isEnabled()) {
            BundleStore.markFileAdded(this.appContext, downloadTask.fileName);
        }
        LoginManager.getInstance().addTask(downloadTask);
        // A task that fails this check is still registered with LoginManager, but it goes into no
        // group and no queue.
        if (downloadTask.isValid() && this.shouldDownload(downloadTask)) {
            this.queuedFiles.add(downloadTask);
            bundleGroup.addFile(downloadTask);
        }
    }

    public void setRestored(boolean restored) {
        this.restored = restored;
    }

    /**
     * Frees the single config download slot and starts the next queued task. A task that is not in
     * downloadingFiles is ignored.
     */
    @Override
    public void onFileCancelled(final DownloadTask downloadTask) {
        if (this.downloadingFiles.contains(downloadTask)) {
            this.downloadingFiles.remove(downloadTask);
            this.startNextDownload();
        }
    }

    /**
     * Takes the type from the task's groupType, or failing that from the LoginManager entry with
     * the same URL. An empty type, "all" or any unknown type admits the file. "web" admits it only
     * when forceUpdate is set; for example, "WEB" with forceUpdate false returns false.
     */
    public final boolean shouldDownload(final DownloadTask downloadTask) {
        String type = "";
        if (!TextUtils.isEmpty(downloadTask.groupType)) {
            type = downloadTask.groupType;
        }
        else {
            final ConfigEntry task = LoginManager.getInstance().getTaskByUrl(downloadTask.url);
            if (task != null) {
                type = task.type;
            }
        }
        if (TextUtils.isEmpty(type)) {
            return true;
        }
        if ("all".equalsIgnoreCase(type)) {
            return true;
        }
        if ("web".equalsIgnoreCase(type) && !this.forceUpdate) {
            return false;
        }
        return true;
    }

    /**
     * Resumes a config run from the groups NetworkUtil saved. It returns true if a run is already
     * active, or if the saved string is non-empty even when no group parses. It returns false when
     * nothing is saved, after already clearing the in-memory config lists.
     */
    public boolean restoreFromStore() {
        this.forceUpdate = false;
        // Counted before the early return, so every resume attempt raises the "time" that
        // startNextDownload reports.
        ++this.updateCount;
        if (isGroupsReady()) {
            return true;
        }
        this.bundleGroups.clear();
        this.downloadingFiles.clear();
        this.queuedFiles.clear();
        String response = NetworkUtil.getCachedGroups(this.appContext);
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            JSONArray json = new JSONArray(response);
            int length = json.length();
            for (int i = 0; i < length; ++i) {
                BundleGroup bundleGroup = this.parseGroup(json.getString(i));
                if (bundleGroup != null) {
                    this.bundleGroups.add(bundleGroup);
                }
            }
        }
        catch (JSONException e) {
            // a malformed saved state keeps the groups read so far
        }
        for (final BundleGroup group : this.bundleGroups) {
            this.queuedFiles.addAll(group.files);
        }
        // Set before startNextDownload so that, if nothing is queued, the immediate drain still
        // reaches finishGroupsIfDone.
        this.groupsReady = true;
        // The saved copy is cleared while the run holds the groups. saveAndResume or
        // finishGroupsIfDone writes back whatever is unfinished.
        NetworkUtil.saveGroupsState(this.appContext, "");
        this.startNextDownload();
        return true;
    }

    /**
     * Synchronized because it is re-entered from download callbacks that may run on another thread
     * while a response is still being parsed.
     */
    public synchronized void dispatchPending() {
        // The bound of 1 keeps one publish task in flight; the next one starts only when a success
        // or failure callback removes the active task and calls back in here.
        while (this.pendingFiles.size() > 0 && this.activeFiles.size() < 1) {
            final DownloadTask downloadTask = this.pendingFiles.remove(0);
            this.activeFiles.add(downloadTask);
            downloadTask.download(this);
        }
        // The drain branch also runs when a response queued no files at all, so onAllDownloaded
        // still reports the groups.
        if (this.pendingFiles.size() <= 0 && this.activeFiles.size() <= 0) {
            if (!TextUtils.isEmpty(this.publishOrderId)) {
                final JSONObject reportData = new JSONObject();
                try {
                    reportData.put("publishOrderId", this.publishOrderId);
                }
                catch (JSONException e) {
                    Logger.logError(e);
                }
                // Emptied after the report, so this id is reported once per run.
                this.publishOrderId = "";
                EventReporter.report("ajxHotUpdate", reportData.toString());
            }
            this.onAllDownloaded();
        }
    }

    /**
     * Records a task's new state and saves the whole state map under the current version. A file
     * that has no entry, for example one outside the last file list, is ignored.
     */
    public final void updateFileState(final DownloadTask downloadTask, final int newState) {
        final FileState fileState = this.fileStates.get(downloadTask.fileName);
        if (fileState == null) {
            return;
        }
        fileState.state = newState;
        final String fileStatesJson = fileState.toJson(this.fileStates);
        BundleStore.saveFileStates(this.appContext, ConfigHolder2.config.getCurrentVersion(), fileStatesJson);
    }

    /**
     * Cancels every publish task and saves the groups only while a publish run is active, so that
     * restoreFromCache can pick them up later. It does not start any download itself.
     */
    public void resumeDownload() {
        if (this.isRestored()) {
            final Iterator<BundleGroup> iterator = this.restoredGroups.iterator();
            while (iterator.hasNext()) {
                (iterator.next()).cancel();
            }
            this.saveRestoredGroups();
        }
    }

    /**
     * Progress is forwarded only for publish tasks, and only when a listener is set at call time.
     */
    @Override
    public void onFileProgress(final DownloadTask downloadTask, final long downloaded, final long total) {
        if (this.activeFiles.contains(downloadTask) && this.listener != null) {
            BundleUpdater.mainHandler.post(() -> notifyProgress(downloaded, total));
        }
    }

    /**
     * Handles only publish tasks. It records state 2 and frees the single slot for the next
     * pending file.
     */
    @Override
    public void onFileSuccess(final DownloadTask downloadTask) {
        if (this.activeFiles.contains(downloadTask)) {
            if (this.listener != null) {
                BundleUpdater.mainHandler.post(() -> notifyFileSuccess());
            }
            // The state is saved before dispatchPending, so if the queue is now empty,
            // onAllDownloaded already sees this file as done.
            this.updateFileState(downloadTask, 2);
            this.activeFiles.remove(downloadTask);
            this.dispatchPending();
        }
    }

    public boolean isRestored() {
        return this.restored;
    }

    /**
     * Starts a publish run from a response JSON and returns how many files were queued, or 0 on
     * any early exit or error. A non-diff response identical to the saved one resumes through
     * restoreFromCache. Otherwise the saved groups and pending work are dropped, file states are
     * reconciled and every group's files are added through addFile.
     */
    public int onPublishResponse(final String issuingVersion, final boolean isDiff, final ResponseHolder respHolder) {
        this.isDiff = isDiff;
        // An empty or "null" response clears the saved one and reports an empty list with tag "1".
        if (TextUtils.isEmpty(issuingVersion) || "null".equals(issuingVersion)) {
            BundleStore.saveResponse(this.appContext, "");
            LoginManager.getInstance().notifyFiles(null, "1");
            return 0;
        }
        // Diff responses are never resumed. They always take the fresh-parse path below.
        if (!this.isDiff) {
            final String response = BundleStore.loadPublishResponse(this.appContext);
            if (!issuingVersion.equals(response)) {
                BundleStore.saveGroups(this.appContext, "");
                this.clearPending();
            }
            else if (this.restoreFromCache()) {
                return 0;
            }
        }
        // Set before parsing because addFile's tasks can complete, and dispatchPending can reach
        // onAllDownloaded, only while the run is marked active.
        this.restored = true;
        this.clearPending();
        // needsDownload counts the finished files of this response anew.
        this.downloadedSize = 0L;
        this.downloadedCount = 0L;
        BundleStore.saveGroups(this.appContext, "");
        JSONObject responseJson = null;
        try {
            responseJson = new JSONObject(issuingVersion);
            if (responseJson.has("publishOrderId")) {
                this.publishOrderId = responseJson.optString("publishOrderId");
            }
            if (!responseJson.has("groups")) {
                this.restored = false;
                LoginManager.getInstance().notifyFiles(null, "1");
                return 0;
            }
            final String bundlesJson = responseJson.getString("groups");
            // bundle_info.json is written only when the config is enabled, the response carries a
            // non-empty bundleInfo and its bundles array is non-empty.
            if (ConfigHolder2.config.isEnabled() && responseJson.has("bundleInfo") && !TextUtils.isEmpty(responseJson.getString("bundleInfo")) && !TextUtils.isEmpty(bundlesJson)) {
                String groups;
                if (!TextUtils.isEmpty(groups = new JSONObject(responseJson.getString("bundleInfo")).getString("bundles")) && new JSONArray(groups).length() > 0) {
                    FileUtils.writeFile(responseJson.getString("bundleInfo"), LoginManager.getInstance().getBundleRootDir() + "/bundle_info.json");
                }
            }
            if (TextUtils.isEmpty(bundlesJson)) {
                this.restored = false;
                LoginManager.getInstance().notifyFiles(null, "1");
                return 0;
            }
            final JSONArray groupArray = new JSONArray(bundlesJson);
            final int length;
            if ((length = groupArray.length()) <= 0) {
                this.restored = false;
                LoginManager.getInstance().notifyFiles(null, "1");
                return 0;
            }
            for (int i = 0; i < length; ++i) {
                final String groupString = groupArray.getString(i);
                if (!TextUtils.isEmpty(groupString)) {
                    final JSONObject groupJson = new JSONObject(groupString);
                    if (groupJson.has("bundles")) {
                        final String bundles = groupJson.getString("bundles");
                        if (!TextUtils.isEmpty(bundles)) {
                            // Each group overwrites totalSize, allFilesDone and
                            // respHolder.fileCount, so with several groups the last group's values
                            // remain.
                            this.totalSize = groupJson.optLong("totalSize");
                            final JSONArray bundleArray = new JSONArray(bundles);
                            if (bundleArray.length() > 0) {
                                // Only the first file of the group decides whether the bundles
                                // list is saved as the diff version.
                                final DownloadTask firstFile = new DownloadTask(this.appContext, bundleArray.getString(0), this.isDiff);
                                if (1 == firstFile.updateType && !TextUtils.isEmpty(firstFile.getDiffPath())) {
                                    this.saveDiffVersion(bundles);
                                }
                            }
                            final BundleGroup bundleGroup = new BundleGroup();
                            this.restoredGroups.add(bundleGroup);
                            final int fileCount = bundleArray.length();
                            // Set before addFile, because needsDownload lists this directory to
                            // check which finished files are still on disk.
                            this.bundleInfoDir = LoginManager.getInstance().getBundleRootDir();
                            this.allFilesDone = fileCount;
                            // Must run before the addFile loop: needsDownload skips files that the
                            // reconciled states mark as finished.
                            this.updateFileStates(bundleArray);
                            for (int j = 0; j < fileCount; ++j) {
                                this.addFile(bundleArray.getString(j), bundleGroup);
                            }
                            respHolder.fileCount = fileCount;
                        }
                    }
                }
            }
        }
        catch (JSONException e) {
            this.restored = false;
            this.clearPending();
            LoginManager.getInstance().notifyFiles(null, "1");
            return 0;
        }
        // Reached only after a full parse. The response is then saved, so a later identical
        // response resumes instead of parsing.
        respHolder.totalSize = this.totalSize;
        BundleStore.saveResponse(this.appContext, issuingVersion);
        // Read before dispatchPending, which removes the first task from pendingFiles. For
        // example, 3 pending files return 3 even though 2 remain queued.
        final int size = this.pendingFiles.size();
        this.dispatchPending();
        return size;
    }

    /**
     * Decides whether a publish file must be fetched and, on the way, counts progress for files
     * that are skipped. A file with no state, or a state other than 2, is fetched. State 2 is
     * skipped unless every listed file is done and this file is missing from a non-empty
     * bundleInfoDir.
     */
    public final boolean needsDownload(final DownloadTask downloadTask) {
        final FileState fileState = this.fileStates.get(downloadTask.fileName);
        boolean download = true;
        if (fileState != null) {
            final int state = fileState.state;
            if (state == 2) {
                if (!FileUtils.isEmptyDir(this.bundleInfoDir) && this.checkAllFilesDone()) {
                    // a finished file that is missing from the bundle dir is fetched again
                    if (!FileUtils.listFileNames(this.bundleInfoDir).contains(downloadTask.fileName)) {
                        // Rewrites the counters instead of adding to them. For example,
                        // allFilesDone 5, totalSize 1000 and a missing file of size 200 give a
                        // count of 4 and a size of 800.
                        this.downloadedCount = --this.allFilesDone;
                        this.downloadedSize = this.totalSize - downloadTask.size;
                        return true;
                    }
                }
                else {
                    // Reached when bundleInfoDir is empty or some listed file is not yet finished:
                    // the file counts as done without being checked on disk.
                    this.addDownloadedSize(downloadTask.size);
                }
            }
            else if (state == 1) {
                final File file = new File(this.cpTmpDir, fileState.fileName);
                if (file.exists()) {
                    this.downloadedSize += file.length();
                }
            }
            // Checked again because a state-2 file that is still on disk, or that was counted
            // above, must be skipped.
            if (fileState.state == 2) {
                download = false;
            }
        }
        return download;
    }

    /**
     * Builds a publish task from one file entry. The group takes every pending file that
     * shouldDownload admits, so onAllDownloaded reports files that had already finished too. Only
     * files that needsDownload still wants go to pendingFiles.
     */
    public final void addFile(final String fileConfig, final BundleGroup bundleGroup) {
        if (TextUtils.isEmpty(fileConfig)) {
            return;
        }
        final DownloadTask downloadTask = new DownloadTask(this.appContext, fileConfig, this.isDiff);
        BundleStore.markFileAdded(this.appContext, downloadTask.fileName);
        LoginManager.getInstance().onFileAdded(downloadTask);
        if (downloadTask.isPending() && this.shouldDownload(downloadTask)) {
            bundleGroup.addFile(downloadTask);
        }
        // needsDownload is evaluated only after the first two checks pass, so its counter updates
        // happen only for admitted files.
        if (downloadTask.isPending() && this.shouldDownload(downloadTask) && this.needsDownload(downloadTask)) {
            this.pendingFiles.add(downloadTask);
        }
        else {
            // Every task that is not queued, whether skipped, rejected or already finished, gets
            // state 4.
            downloadTask.state = 4;
        }
    }

    public boolean isGroupsReady() {
        return this.groupsReady;
    }

    /**
     * The config counterpart of resumeDownload: it cancels the config tasks and saves the groups
     * for restoreFromStore, but only while a config run is active.
     */
    public void saveAndResume() {
        if (this.isGroupsReady()) {
            final Iterator<BundleGroup> iterator = this.bundleGroups.iterator();
            while (iterator.hasNext()) {
                (iterator.next()).cancel();
            }
            this.saveGroups();
        }
    }

    /**
     * The state is reported to BundleStore for every failure, even when the task is not in
     * activeFiles.
     */
    @Override
    public void onFileFailed(final DownloadTask downloadTask) {
        BundleStore.reportState(2, this.appContext, -1);
        if (this.activeFiles.contains(downloadTask)) {
            if (this.listener != null) {
                BundleUpdater.mainHandler.post(() -> notifyFileFailed());
            }
            this.updateFileState(downloadTask, -1);
            this.activeFiles.remove(downloadTask);
            // The failed task stays in its group in state -1 and the next file starts. Its group
            // then counts as finished but not ready, so the run ends, the response stays saved and
            // the next identical response fetches the failed file again.
            this.dispatchPending();
        }
    }

    /**
     * Writes the diff list only when the config is enabled and the list is non-empty. Each call
     * overwrites the previous file.
     */
    public final void saveDiffVersion(final String diffVersion) {
        if (ConfigHolder2.config.isEnabled() && !TextUtils.isEmpty(diffVersion)) {
            FileUtils.writeFile(diffVersion, LoginManager.getInstance().getDiffDir() + "/diff_version.json");
        }
    }

    public void setListener(final DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronized like dispatchPending. At most one config task runs at a time, and each callback
     * that frees the slot calls back in here.
     */
    public final synchronized void startNextDownload() {
        while (this.queuedFiles.size() > 0 && this.downloadingFiles.size() < 1) {
            final DownloadTask downloadTask = this.queuedFiles.remove(0);
            this.downloadingFiles.add(downloadTask);
            // Started with start(this), unlike publish tasks, which use download(this).
            downloadTask.start(this);
        }
        // Also reached straight away when nothing was queued, so an empty config run still
        // notifies and saves its state.
        if (this.queuedFiles.size() <= 0 && this.downloadingFiles.size() <= 0) {
            if (!TextUtils.isEmpty(this.publishOrderId)) {
                final JSONObject reportData = new JSONObject();
                try {
                    reportData.put("publishOrderId", this.publishOrderId);
                    reportData.put("time", this.updateCount);
                }
                catch (JSONException e) {
                    Logger.logError(e);
                }
                this.publishOrderId = "";
                EventReporter.report("ajxHotUpdate", reportData.toString());
                if (AccountUtil.isHotUpdateEnabled()) {
                    ReportHelper.reportEvent("ajx_publish", "res_ready", reportData);
                }
                // Reset only when there was an id to report. Without one, the count carries over
                // to the next run.
                this.updateCount = 1;
            }
            // notifyFinished fires on every drain, before finishGroupsIfDone, which acts only
            // while groupsReady is set.
            LoginManager.getInstance().notifyFinished();
            this.finishGroupsIfDone();
        }
    }

    /**
     * Handles an aborted config task the same way as a cancelled one: it frees the slot and moves
     * the queue on.
     */
    @Override
    public void onFileAborted(final DownloadTask downloadTask) {
        if (this.downloadingFiles.contains(downloadTask)) {
            this.downloadingFiles.remove(downloadTask);
            this.startNextDownload();
        }
    }

    /**
     * Clears each config group and drops the config queues. The saved copy in NetworkUtil is left
     * untouched.
     */
    public void clearRestored() {
        for (final BundleGroup group : this.bundleGroups) {
            group.clear();
        }
        this.downloadingFiles.clear();
        this.queuedFiles.clear();
        this.bundleGroups.clear();
    }

    /**
     * Ends a publish run. It works only while restored is set and clears it at the end, so a
     * second drain reports nothing. Groups with no files, and finished groups, are removed, and
     * the finished groups' files go out with tag "1". Unfinished groups are saved for
     * restoreFromCache. The saved response and groups are cleared only when every group is ready.
     */
    public final void onAllDownloaded() {
        if (!this.restored) {
            return;
        }
        boolean allGroupsDone = true;
        final Iterator<BundleGroup> iterator = this.restoredGroups.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isReady()) {
                allGroupsDone = false;
            }
        }
        final List<DownloadTask> fileConfigs = new ArrayList<DownloadTask>();
        final List<BundleGroup> removed = new ArrayList<BundleGroup>();
        // A group that counts as finished is reported even if it was not ready. That case still
        // leaves allGroupsDone false, so the saved response is kept.
        for (final BundleGroup group : this.restoredGroups) {
            if (group.files.size() <= 0) {
                removed.add(group);
            }
            else if (group.isFinished()) {
                fileConfigs.addAll(group.files);
                removed.add(group);
            }
            else {
                allGroupsDone = false;
            }
        }
        for (final BundleGroup group : removed) {
            this.restoredGroups.remove(group);
        }
        // Clearing the saved response means the next identical response is parsed afresh instead
        // of being resumed.
        if (allGroupsDone) {
            BundleStore.saveResponse(this.appContext, "");
            BundleStore.saveGroups(this.appContext, "");
        }
        else {
            this.saveRestoredGroups();
        }
        BundleStore.reportState(1, this.appContext, 1);
        LoginManager.getInstance().notifyFiles(fileConfigs, "1");
        if (this.listener != null) {
            BundleUpdater.mainHandler.post(() -> notifyAllFinished());
        }
        // Cleared last, so that restoreFromCache and onPublishResponse can start a new publish
        // run.
        this.restored = false;
    }

    /**
     * Records state 1, which lets needsDownload later count the partial file in cpTmpDir.
     */
    @Override
    public void onFileStart(final DownloadTask downloadTask, final long totalBytes) {
        if (this.activeFiles.contains(downloadTask)) {
            if (this.listener != null) {
                BundleUpdater.mainHandler.post(() -> notifyFileStart(totalBytes));
            }
            this.updateFileState(downloadTask, 1);
        }
    }

    /**
     * Deletes only the regular files directly inside tmpDir. Subdirectories and their contents are
     * left in place, and a missing directory is a no-op.
     */
    public final void clearTmpDir() {
        if (this.tmpDir.exists() && this.tmpDir.isDirectory()) {
            final File[] listFiles;
            if ((listFiles = this.tmpDir.listFiles()) != null && listFiles.length > 0) {
                for (final File file : listFiles) {
                    if (file.isFile()) {
                        FileDeleter.deleteFile(file);
                    }
                }
            }
        }
    }

    /**
     * Saves each config group's string form as one entry of a JSON array. Empty strings are
     * skipped, and no groups, or only empty ones, save "".
     */
    public final void saveGroups() {
        if (this.bundleGroups.size() <= 0) {
            NetworkUtil.saveGroupsState(this.appContext, "");
            return;
        }
        final JSONArray json = new JSONArray();
        for (final BundleGroup group : this.bundleGroups) {
            final String string = group.toString();
            if (!TextUtils.isEmpty(string)) {
                json.put(string);
            }
        }
        String saveJson = "";
        if (json.length() > 0) {
            saveJson = json.toString();
        }
        NetworkUtil.saveGroupsState(this.appContext, saveJson);
    }

    /**
     * Reads one saved group as a JSON array of task strings, keeping only the tasks that parse and
     * are valid. It returns null for an empty string, a JSON error, or a group left with no tasks.
     */
    public final BundleGroup parseGroup(final String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            final JSONArray jsonArray = new JSONArray(jsonStr);
            final int length = jsonArray.length();
            final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
            for (int i = 0; i < length; ++i) {
                final String taskJson = jsonArray.getString(i);
                final DownloadTask task = DownloadTask.fromString(this.appContext, taskJson);
                if (task != null && task.isValid()) {
                    tasks.add(task);
                }
            }
            if (tasks.size() > 0) {
                final BundleGroup bundleGroup = new BundleGroup();
                bundleGroup.files = tasks;
                return bundleGroup;
            }
        }
        catch (JSONException e) {
            // an unreadable group is skipped
        }
        return null;
    }

    /**
     * The publish counterpart of saveGroups, writing to BundleStore under the same rules: empty
     * strings are skipped, and nothing to save gives "".
     */
    public final void saveRestoredGroups() {
        if (this.restoredGroups.size() <= 0) {
            BundleStore.saveGroups(this.appContext, "");
            return;
        }
        final JSONArray json = new JSONArray();
        for (final BundleGroup group : this.restoredGroups) {
            final String string = group.toString();
            if (!TextUtils.isEmpty(string)) {
                json.put(string);
            }
        }
        BundleStore.saveGroups(this.appContext, json.length() > 0 ? json.toString() : "");
    }
}
