/*
 * Carries six string fields that describe an app install and round-trips them through JSON.
 * toString writes each non-null field, and parse reads them back with null for any missing key, so
 * a parsed toString() compares equal to the original. It also gives the app name from the Config
 * of AppModule's host and a static accent colour.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;

import com.bailongma.global.AMapAppGlobal;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A snapshot of the app and its install (toString writes the JSON that parse reads), and the
 * app's name and accent colour.
 */
public class AppInfo {
    /**
     * Parsed once when the class loads; it is mutable, so an assignment changes what every later
     * getBackgroundColor call returns.
     */
    public static int backgroundColor = Color.parseColor("#1A66FF");
    public String url;
    public String deviceInfo;
    public String channelId;
    public String status;
    public String firstInstallTime;
    public String lastUpdateTime;

    public static String getAppName() {
        return AppModule.getAppHost().getConfig().getAppName(AMapAppGlobal.getApplication());
    }

    public static int getBackgroundColor() {
        return backgroundColor;
    }

    public static AppInfo parse(String text) {
        // Null or empty text gives null instead of reaching the JSON parser.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(text);
            AppInfo info = new AppInfo();
            // optString with a null fallback keeps absent keys null, matching toString, which
            // leaves null fields out.
            info.url = obj.optString("url", null);
            info.deviceInfo = obj.optString("deviceInfo", null);
            info.channelId = obj.optString("channelId", null);
            info.status = obj.optString("status", null);
            info.firstInstallTime = obj.optString("firstInstallTime", null);
            info.lastUpdateTime = obj.optString("lastUpdateTime", null);
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppInfo)) {
            return false;
        }
        AppInfo other = (AppInfo) o;
        // Compares all six fields null-safely; hashCode uses the same six fields, so equal objects
        // hash alike.
        return Objects.equals(url, other.url) && Objects.equals(deviceInfo, other.deviceInfo)
                && Objects.equals(channelId, other.channelId) && Objects.equals(status, other.status)
                && Objects.equals(firstInstallTime, other.firstInstallTime)
                && Objects.equals(lastUpdateTime, other.lastUpdateTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, deviceInfo, channelId, status, firstInstallTime, lastUpdateTime);
    }

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            // putOpt skips null values, so unset fields are left out of the JSON instead of being
            // written as null.
            obj.putOpt("url", url).putOpt("deviceInfo", deviceInfo).putOpt("channelId", channelId)
                    .putOpt("status", status).putOpt("firstInstallTime", firstInstallTime)
                    .putOpt("lastUpdateTime", lastUpdateTime);
        } catch (JSONException e) {
            Logger.logError(e);
        }
        return obj.toString();
    }
}
