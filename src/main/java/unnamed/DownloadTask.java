/*
 * Holds one bundle file entry parsed from JSON and fetches it on a new thread. The fetch skips the
 * network when the target already has the listed size; otherwise it streams the URL into a temp
 * file and then replaces the target in the bundle dir. start and download share this fetch but use
 * different temp dirs and listener calls. toString writes the constructor's fields back, plus
 * overwrite, so fromString can restore a task.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bundle file from a server entry ({"name","url","size","type","updateType","diffPath"}). It
 * downloads on its own thread into a temp dir and moves the file into LoginManager's bundle dir.
 * State: 0 new, 1 running, 2 done, -1 failed, 3 cancelled, 4 not fetched (set by the updater).
 */
public class DownloadTask {
    public String fileName = "";
    public String url = "";
    public String groupType = "";
    public String diffPath = "";
    public long size;
    public int updateType;
    /**
     * Volatile so that a cancel from another thread is seen by the running copy loop.
     */
    public volatile int state;
    // Fetch again even when the bundle dir already holds the file with the listed size.
    public boolean overwrite;
    /**
     * Parent of each pipeline's temp dir; taken from the app's cache dir.
     */
    public File tmpRoot;

    /**
     * onFileStart and onFileProgress are sent only by download, since start passes no progress
     * listener.
     */
    public interface TaskSuccessListener {
        void onFileStart(DownloadTask task, long total);

        void onFileProgress(DownloadTask task, long downloaded, long total);

        void onFileSuccess(DownloadTask task);

        void onFileCancelled(DownloadTask task);
    }

    public interface TaskFailListener {
        void onFileFailed(DownloadTask task);

        void onFileAborted(DownloadTask task);
    }

    /**
     * A parse failure keeps the default fields and sets state to -1.
     */
    public DownloadTask(Context context, String entryJson, boolean overwrite) {
        this.overwrite = overwrite;
        this.tmpRoot = context.getCacheDir();
        try {
            JSONObject obj = new JSONObject(entryJson);
            fileName = obj.optString("name");
            url = obj.optString("url");
            size = obj.optLong("size");
            groupType = obj.optString("type");
            updateType = obj.optInt("updateType");
            diffPath = obj.optString("diffPath");
            // Restores a saved state; a server entry without this field starts at 0.
            state = obj.optInt("state");
        } catch (JSONException e) {
            state = -1;
        }
    }

    public static DownloadTask fromString(Context context, String saved) {
        try {
            // The JSON is parsed here only to read overwrite; the constructor parses it again in
            // full.
            DownloadTask task = new DownloadTask(context, saved, new JSONObject(saved).optBoolean("overwrite"));
            // An entry without a name counts as unusable and gives null.
            return TextUtils.isEmpty(task.fileName) ? null : task;
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(url);
    }

    /**
     * A task restored as done, failed or cancelled is not pending.
     */
    public boolean isPending() {
        return isValid() && state == 0;
    }

    public String getDiffPath() {
        return diffPath;
    }

    public void cancel() {
        // Only new or running tasks can be cancelled; done, failed and not-fetched states stay
        // unchanged.
        if (state == 0 || state == 1) {
            state = 3;
        }
    }

    /**
     * Config pipeline: ends with onFileCancelled when the file is in place, onFileAborted when not.
     */
    public <L extends TaskSuccessListener & TaskFailListener> void start(final L listener) {
        // No handle to the thread is kept, so cancel, polled in the copy loop, is the only way to
        // stop it.
        new Thread(() -> {
            if (fetch(new File(tmpRoot, "ajx_diff_tmp"), null)) {
                listener.onFileCancelled(this);
            } else if (state != 3) {
                listener.onFileAborted(this);
            }
        }).start();
    }

    /**
     * Publish pipeline: reports start and progress, then onFileSuccess or onFileFailed.
     */
    public <L extends TaskSuccessListener & TaskFailListener> void download(final L listener) {
        new Thread(() -> {
            if (fetch(new File(tmpRoot, "ajx_cp_diff_tmp"), listener)) {
                listener.onFileSuccess(this);
            } else if (state != 3) {
                listener.onFileFailed(this);
            }
        }).start();
    }

    /**
     * Returns true only when state ends at 2. fileName is resolved under LoginManager's bundle
     * root, so a name containing slashes creates subdirectories.
     */
    private boolean fetch(File tmpDir, TaskSuccessListener progress) {
        File target = new File(LoginManager.getInstance().getBundleRootDir(), fileName);
        state = 1;
        // For example, size 2048 and an existing 2048-byte target returns true with no request. A
        // size of 0 always downloads, because the check needs size > 0.
        if (!overwrite && size > 0 && target.length() == size) {
            state = 2;
            return true;
        }
        tmpDir.mkdirs();
        target.getParentFile().mkdirs();
        File tmp = new File(tmpDir, fileName);
        try {
            URLConnection connection = new URL(url).openConnection();
            // This is -1 when the server sends no length, and listeners receive that value
            // unchanged.
            long total = connection.getContentLengthLong();
            if (progress != null) {
                progress.onFileStart(this, total);
            }
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    // Cancel is checked after each read. Returning here closes both streams,
                    // leaves the target untouched and keeps state 3.
                    if (state == 3) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (progress != null) {
                        progress.onFileProgress(this, done, total);
                    }
                }
            }
            // The old target is deleted before the move so the new file can take its name; whether
            // the target exists afterwards decides done (2) or failed (-1).
            FileDeleter.deleteFile(target);
            FileDeleter.move(tmp, target);
            state = target.exists() ? 2 : -1;
        } catch (Exception e) {
            Logger.logError(e);
            // An exception after a cancel keeps state 3, so a cancelled task is never reported as
            // failed.
            state = state == 3 ? 3 : -1;
        }
        return state == 2;
    }

    @Override
    public String toString() {
        // Writes every field the constructor reads, plus overwrite, in the form fromString
        // restores.
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", fileName).put("url", url).put("size", size).put("type", groupType)
                    .put("updateType", updateType).put("diffPath", diffPath).put("state", state)
                    .put("overwrite", overwrite);
        } catch (JSONException e) {
            Logger.logError(e);
        }
        return obj.toString();
    }
}
