package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.bailongma.global.AMapAppGlobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses operations lists and keeps the recorded splash files (key to absolute path).
 */
public class SplashStorage {
    private static SharedPreferences prefs() {
        return AMapAppGlobal.getApplication().getSharedPreferences("splash_files", Context.MODE_PRIVATE);
    }

    /**
     * The data is an array of {url, fileName, startTime, endTime, displayMode}; the window and mode
     * come from the first entry. Null when the text is not such an array.
     */
    public static SplashData parseSplashData(String storageDir, String json) {
        try {
            JSONArray array = new JSONArray(json);
            SplashData data = new SplashData();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.getJSONObject(i);
                if (i == 0) {
                    data.startTime = obj.optString("startTime");
                    data.endTime = obj.optString("endTime");
                    data.displayMode = obj.optInt("displayMode");
                }
                SplashItem item = new SplashItem();
                item.url = obj.optString("url");
                item.fileName = obj.optString("fileName");
                data.items.add(item);
            }
            return data;
        } catch (JSONException e) {
            Logger.logError(e);
            return null;
        }
    }

    public static List<String> getRecordedFiles() {
        List<String> paths = new ArrayList<String>();
        for (Object path : prefs().getAll().values()) {
            paths.add(String.valueOf(path));
        }
        return paths;
    }

    public static void recordFile(String key, String path) {
        prefs().edit().putString(key, path).apply();
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
