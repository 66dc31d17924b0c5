/*
 * Reads and writes the download states of a set of files as JSON, each entry an object with name
 * and state. parse and load add entries to a caller's map, keyed by name, and to its list of
 * names, while toJson writes the map back as one array. None of these methods changes the instance
 * it is called on.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Download state of one file of a publish response: 0 new, 1 started, 2 done, -1 failed.
 */
public class FileState {
    public String fileName;
    public int state;

    public FileState() {
    }

    /**
     * A missing name becomes an empty string and a missing state 0, so an entry such as {} reads
     * as new.
     */
    public FileState(String entryJson) throws JSONException {
        JSONObject obj = new JSONObject(entryJson);
        this.fileName = obj.optString("name");
        this.state = obj.optInt("state");
    }

    public void parse(String entryJson, HashMap<String, FileState> states, List<String> names) throws JSONException {
        FileState fileState = new FileState(entryJson);
        states.put(fileState.fileName, fileState);
        names.add(fileState.fileName);
    }

    /**
     * A malformed entry ends the loop and is logged; entries read before it stay in the map and
     * list.
     */
    public void load(String saved, HashMap<String, FileState> states, List<String> names) {
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); ++i) {
                FileState fileState = new FileState(array.getString(i));
                states.put(fileState.fileName, fileState);
                names.add(fileState.fileName);
            }
        } catch (JSONException e) {
            Logger.logError(e);
        }
    }

    public String toJson(HashMap<String, FileState> states) {
        JSONArray array = new JSONArray();
        try {
            for (FileState fileState : states.values()) {
                array.put(new JSONObject().put("name", fileState.fileName).put("state", fileState.state));
            }
        } catch (JSONException e) {
            Logger.logError(e);
        }
        return array.toString();
    }
}
