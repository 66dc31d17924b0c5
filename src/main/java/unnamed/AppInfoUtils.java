/*
 * Detects when the app's identifying details change between launches and keeps them in a
 * SharedPreferences-backed store. checkVersionChange builds the current record with buildInfo and
 * loads the saved one through loadInfo. When they differ, it may start a background upgrade
 * through triggerUpdateIfNeeded, then saves the old record under the last-version key and the new
 * one under the current-version key. Records round-trip as strings through AppInfo.toString and
 * AppInfo.parse.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.bailongma.global.AMapAppGlobal;

import java.text.SimpleDateFormat;

public class AppInfoUtils {
    private static final String KEY_CURRENT = "VERSION_CURVERINFO";
    private static final String KEY_LAST = "VERSION_LASTVERINFO";

    public static void checkVersionChange() {
        AppInfo current = buildInfo(AMapAppGlobal.getApplication());
        AppInfo last = loadInfo(KEY_CURRENT);
        // The comparison relies on AppInfo.equals; when no earlier record was loaded (last is
        // null), only the current record is written.
        if (!current.equals(last)) {
            if (last != null) {
                // The decision uses the stored record's status, not the fresh one, because
                // buildInfo always sets status to "1", which never triggers.
                triggerUpdateIfNeeded(last.status);
                saveString(KEY_LAST, last.toString());
            }
            saveString(KEY_CURRENT, current.toString());
        }
    }

    /**
     * A new SimpleDateFormat is made per call because instances are not thread-safe. Default
     * locale and time zone apply, so 0 formatted in UTC gives "1970-01-01 00:00:00".
     */
    public static String formatTime(long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(time);
    }

    public static void triggerUpdateIfNeeded(String status) {
        // Fires only for a non-null status other than "1"; the upgrade runs on BackgroundExecutor,
        // not on the caller's thread.
        if (status != null && !"1".equals(status)) {
            BackgroundExecutor.getInstance().execute(() -> UpgradeHandler.onUpgrade(AMapAppGlobal.getApplication()));
        }
    }

    public static String getDeviceInfo() {
        return DeviceInfoUtil.getDeviceInfo();
    }

    public static String getChannelId() {
        return ChannelUtil.getChannelId();
    }

    public static void saveString(String key, String value) {
        // Null or empty values are dropped, leaving any earlier value under the key unchanged.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        ServiceLocator.getService(StorageService.class).get(StorageType.SharedPreferences.toString())
                .putString(key, value);
    }

    public static AppInfo buildInfo(Context context) {
        AppInfo info = new AppInfo();
        info.url = UrlUtil.getUrl();
        info.deviceInfo = getDeviceInfo();
        info.channelId = getChannelId();
        info.status = "1";

        // If the package lookup fails, both time fields stay unset and the partly filled record is
        // still returned.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.firstInstallTime = formatTime(packageInfo.firstInstallTime);
            info.lastUpdateTime = formatTime(packageInfo.lastUpdateTime);
        } catch (Exception e) {
        }
        return info;
    }

    public static boolean isFirstInstall() {
        boolean isFirst = false;
        try {
            Context context = AMapAppGlobal.getApplication();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Equal install and update times mean the package has not been updated since it was
            // installed; any lookup failure yields false.
            if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                isFirst = true;
            }
        } catch (Exception e) {
        }
        return isFirst;
    }

    public static AppInfo loadInfo(String key) {
        String raw = ServiceLocator.getService(StorageService.class).get(StorageType.SharedPreferences.toString())
                .getString(key, "");
        return AppInfo.parse(raw);
    }
}
