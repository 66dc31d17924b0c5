/*
 * Holds the file locations of the bundle pipeline and an in-memory record of its progress, shared
 * by every caller through one instance. The bundle and diff dirs are fixed folders under the app's
 * files dir, and the login file sits inside the bundle dir. Download tasks are recorded by URL,
 * and the notify methods overwrite the latest result, file lists and kind, or count completions.
 * logout clears the ConfigHolder2 session and, if asked, the bundle folder.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import com.bailongma.global.AMapAppGlobal;

/**
 * Owns the bundle and diff dirs and the login file, knows the bundle entries by URL, and keeps the
 * last results of the bundle pipelines for whoever loads the bundles.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    public boolean logoutPending;
    public final HashMap<String, ConfigEntry> tasks = new HashMap<String, ConfigEntry>();
    public String lastResult;
    public List<DownloadTask> lastFileList;
    public List<DownloadTask> lastFiles;
    public String lastKind;
    public int finishedCount;

    public interface LogoutCallback {
        void onLogoutSuccess();

        void onLogoutFailure();
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public String getBundleRootDir() {
        return new File(AMapAppGlobal.getApplication().getFilesDir(), "ajx_bundles").getAbsolutePath();
    }

    public String getDiffDir() {
        return new File(AMapAppGlobal.getApplication().getFilesDir(), "ajx_diff").getAbsolutePath();
    }

    public String getLoginFilePath() {
        return new File(getBundleRootDir(), "login.json").getAbsolutePath();
    }

    public void addTask(DownloadTask task) {
        ConfigEntry entry = new ConfigEntry();
        entry.type = task.groupType;
        // Keyed by URL, so a second task with the same URL replaces the first entry; only the
        // group type is kept.
        tasks.put(task.url, entry);
    }

    public void onFileAdded(DownloadTask task) {
        addTask(task);
    }

    public ConfigEntry getTaskByUrl(String url) {
        return tasks.get(url);
    }

    public void notifyResult(String result) {
        lastResult = result;
    }

    public void notifyFileList(List<DownloadTask> files) {
        lastFileList = files;
    }

    public void notifyFiles(List<DownloadTask> files, String kind) {
        lastFiles = files;
        lastKind = kind;
    }

    public void notifyFinished() {
        // Counts calls only; nothing here resets it.
        ++finishedCount;
    }

    public void resetLoginState() {
        // Only the login file is removed; the session in ConfigHolder2 is left as it is.
        FileDeleter.deleteFile(new File(getLoginFilePath()));
    }

    /**
     * Ends the session held in ConfigHolder2; clearBundles also removes the downloaded bundles.
     */
    public void logout(boolean clearBundles, boolean silent, LogoutCallback callback) {
        // The session is cleared before any file work, so it is gone even if a deletion throws.
        ConfigHolder2.INSTANCE.loggedIn = false;
        ConfigHolder2.INSTANCE.loginToken = null;
        if (clearBundles) {
            // Deletes each name listed in the bundle root; login.json lives in that folder, so it
            // goes too if it is listed.
            for (String name : FileUtils.listFileNames(getBundleRootDir())) {
                FileDeleter.deleteFile(new File(getBundleRootDir(), name));
            }
        }
        // Only onLogoutSuccess is ever called here, and only when the call is not silent and a
        // callback was given.
        if (!silent && callback != null) {
            callback.onLogoutSuccess();
        }
    }
}
