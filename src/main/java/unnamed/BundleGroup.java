/*
 * Collects the download tasks of one bundle group and reports whether all have ended (done, not
 * fetched or failed) or all have succeeded (done or not fetched). toString writes each task's
 * string into a JSON array, or an empty string when there are no tasks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The tasks of one bundle group. A task has ended in state 2 (done), 4 (not fetched) or -1
 * (failed).
 */
public class BundleGroup {
    public List<DownloadTask> files = new ArrayList<DownloadTask>();

    public void addFile(DownloadTask task) {
        files.add(task);
    }

    /**
     * An empty group counts as finished, just as isReady counts it as ready.
     */
    public boolean isFinished() {
        for (DownloadTask task : files) {
            if (task.state != 2 && task.state != 4 && task.state != -1) {
                return false;
            }
        }
        return true;
    }

    public boolean isReady() {
        for (DownloadTask task : files) {
            if (task.state != 2 && task.state != 4) {
                return false;
            }
        }
        return true;
    }

    public void cancel() {
        for (DownloadTask task : files) {
            task.cancel();
        }
    }

    public void clear() {
        // Cancels every task before dropping the list, so no task is left running without a
        // reference here.
        cancel();
        files.clear();
    }

    @Override
    public String toString() {
        if (files.isEmpty()) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (DownloadTask task : files) {
            array.put(task.toString());
        }
        return array.toString();
    }
}
