/*
 * Reads the channel id from the app's manifest meta-data. It returns an empty string when there is
 * no meta-data, no CHANNEL entry, or the package lookup fails.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bailongma.global.AMapAppGlobal;

/**
 * Distribution channel id, from the manifest meta-data "CHANNEL" ("" when absent).
 */
public class ChannelUtil {
    public static String getChannelId() {
        try {
            ApplicationInfo info = AMapAppGlobal.getApplication().getPackageManager().getApplicationInfo(
                    AMapAppGlobal.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, so it is checked
            // before get.
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            // Meta-data may hold a non-string value such as an Integer or Boolean, and
            // String.valueOf turns it into text.
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
